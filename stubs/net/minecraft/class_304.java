// Stand-in for Minecraft's KeyBinding: counts the presses of one keyboard key until they are handled.
package net.minecraft;

public class class_304 {
	public final int key;
	private int pendingPresses;

	public class_304(String name, class_3675.class_307 type, int key, class_11900 category) {
		this.key = key;
	}

	public void press() {
		this.pendingPresses++;
	}

	public boolean method_1436() {
		if (this.pendingPresses == 0) {
			return false;
		}
		this.pendingPresses--;
		return true;
	}

	public record class_11900(class_2960 id) {
		public static class_11900 method_74698(class_2960 id) {
			return new class_11900(id);
		}
	}
}
