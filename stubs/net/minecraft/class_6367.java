// Stand-in for Minecraft's SimpleFramebuffer.
package net.minecraft;

public final class class_6367 extends class_276 {
	/**
	 * The name is ignored here, while the game uses it to label the framebuffer's textures.
	 */
	public class_6367(String name, int width, int height, boolean withDepth) {
		super(width, height, withDepth);
	}
}
