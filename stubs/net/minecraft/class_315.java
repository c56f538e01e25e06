// Stand-in for Minecraft's GameOptions: only the field of view, at the game's default of 70 degrees.
package net.minecraft;

public final class class_315 {
	private final class_7172<Integer> fov = new class_7172<>(70);

	public class_7172<Integer> method_41808() {
		return this.fov;
	}
}
