// Stand-in for Minecraft's GL texture view: makes a GL framebuffer for its texture once, then reuses it.
package net.minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class class_11391 {
	private final class_10868 texture;
	private int framebuffer;

	public class_11391(class_10868 texture) {
		this.texture = texture;
	}

	/**
	 * Only the first depth texture is ever attached here, unlike the game, which caches one
	 * framebuffer for each depth texture.
	 */
	public int method_76232(Object device, Object depth) {
		if (this.framebuffer == 0) {
			int bound = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
			this.framebuffer = GL30.glGenFramebuffers();
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.framebuffer);
			GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, this.texture.method_68427(), 0);
			if (depth instanceof class_10868 depthTexture) {
				GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTexture.method_68427(), 0);
			}
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, bound);
		}
		return this.framebuffer;
	}

	public void close() {
		GL30.glDeleteFramebuffers(this.framebuffer);
	}
}
