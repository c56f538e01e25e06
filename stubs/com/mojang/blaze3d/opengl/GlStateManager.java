// Stand-in for Minecraft's GlStateManager: each call is the GL call its name says.
package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Each method makes its GL call directly, with no state cache and no render-thread check, while
 * Minecraft's GlStateManager tracks states such as depth test, blend and texture bindings and
 * skips redundant calls.
 */
public final class GlStateManager {
	public static int getFrameBuffer(int target) {
		return GL11.glGetInteger(target == GL30.GL_READ_FRAMEBUFFER ? GL30.GL_READ_FRAMEBUFFER_BINDING : GL30.GL_DRAW_FRAMEBUFFER_BINDING);
	}

	public static void _glBindFramebuffer(int target, int framebuffer) {
		GL30.glBindFramebuffer(target, framebuffer);
	}

	public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
		GL30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
	}

	public static void _activeTexture(int texture) {
		GL13.glActiveTexture(texture);
	}

	public static void _bindTexture(int texture) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
	}

	public static void _glUseProgram(int program) {
		GL20.glUseProgram(program);
	}

	public static void _glUniform1i(int location, int value) {
		GL20.glUniform1i(location, value);
	}

	public static void _drawArrays(int mode, int first, int count) {
		GL11.glDrawArrays(mode, first, count);
	}

	public static void _viewport(int x, int y, int width, int height) {
		GL11.glViewport(x, y, width, height);
	}

	public static void _disableDepthTest() {
		GL11.glDisable(GL11.GL_DEPTH_TEST);
	}

	public static void _enableDepthTest() {
		GL11.glEnable(GL11.GL_DEPTH_TEST);
	}

	public static void _depthMask(boolean flag) {
		GL11.glDepthMask(flag);
	}

	public static void _disableBlend() {
		GL11.glDisable(GL11.GL_BLEND);
	}

	public static int _glGetUniformLocation(int program, CharSequence name) {
		return GL20.glGetUniformLocation(program, name);
	}

	public static int glCreateProgram() {
		return GL20.glCreateProgram();
	}

	public static void glAttachShader(int program, int shader) {
		GL20.glAttachShader(program, shader);
	}

	public static void glLinkProgram(int program) {
		GL20.glLinkProgram(program);
	}

	public static int glGetProgrami(int program, int name) {
		return GL20.glGetProgrami(program, name);
	}

	public static int glCreateShader(int type) {
		return GL20.glCreateShader(type);
	}

	public static void glShaderSource(int shader, String source) {
		GL20.glShaderSource(shader, source);
	}

	public static void glCompileShader(int shader) {
		GL20.glCompileShader(shader);
	}

	public static int glGetShaderi(int shader, int name) {
		return GL20.glGetShaderi(shader, name);
	}
}
