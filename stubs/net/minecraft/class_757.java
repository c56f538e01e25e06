// Stand-in for Minecraft's GameRenderer: the camera and the far plane.
package net.minecraft;

public final class class_757 {
	private final class_4184 camera = new class_4184();

	public class_4184 method_19418() {
		return this.camera;
	}

	public float method_32796() {
		return 256.0F;
	}
}
