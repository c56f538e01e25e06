// Stand-in for Minecraft's RenderTarget: a colour texture and, if asked for, a depth texture, as real GL objects.
package net.minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class class_276 {
	public final int field_1482;
	public final int field_1481;
	private final class_10868 color;
	private final class_10868 depth;
	private final class_11391 colorView;

	protected class_276(int width, int height, boolean withDepth) {
		this.field_1482 = width;
		this.field_1481 = height;
		this.color = new class_10868(width, height, GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
		this.depth = withDepth ? new class_10868(width, height, GL30.GL_DEPTH_COMPONENT32F, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT) : null;
		this.colorView = new class_11391(this.color);
	}

	public void method_1238() {
		this.colorView.close();
		GL11.glDeleteTextures(this.color.method_68427());
		if (this.depth != null) {
			GL11.glDeleteTextures(this.depth.method_68427());
		}
	}

	public Object method_30277() {
		return this.color;
	}

	public Object method_30278() {
		return this.depth;
	}

	public Object method_71639() {
		return this.colorView;
	}
}
