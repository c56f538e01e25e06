// Stand-in for Minecraft's RenderSystem.
package com.mojang.blaze3d.systems;

import net.minecraft.class_10865;

public final class RenderSystem {
	private static final class_10865 DEVICE = new class_10865();

	// The host draws and runs the mod on its one thread, so there is no other thread to catch.
	public static void assertOnRenderThread() {
	}

	public static Object getDevice() {
		return DEVICE;
	}
}
