// Stand-in for Minecraft's Camera: yaw and pitch in degrees, a position, and the rotation they give.
package net.minecraft;

import org.joml.Quaternionf;

public final class class_4184 {
	public float yaw;
	public float pitch;
	public class_243 position = class_243.field_1353;
	private final Quaternionf rotation = new Quaternionf();

	public float method_19330() {
		return this.yaw;
	}

	public float method_19329() {
		return this.pitch;
	}

	public class_243 method_71156() {
		return this.position;
	}

	public Quaternionf method_23767() {
		// Yaw 0 looks towards +Z and a larger yaw turns right, as in the game.
		float radians = (float) Math.PI / 180.0F;
		return this.rotation.rotationYXZ((float) Math.PI - this.yaw * radians, -this.pitch * radians, 0.0F);
	}
}
