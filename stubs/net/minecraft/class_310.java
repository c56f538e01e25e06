// Stand-in for the Minecraft client: a world, a player, the open screen and the main framebuffer.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public final class class_310 {
	private static class_310 instance;

	public final class_315 field_1690 = new class_315();
	public class_437 field_1755;
	public Object field_1687 = new Object();
	public class_746 field_1724 = new class_746();
	public class_757 field_1773 = new class_757();
	public final Queue<Runnable> tasks = new ArrayDeque<>();
	private final class_276 framebuffer;
	private final class_1041 window;

	public class_310(class_276 framebuffer) {
		this.framebuffer = framebuffer;
		this.window = new class_1041(framebuffer.field_1482, framebuffer.field_1481);
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void method_63588(Runnable task) {
		this.tasks.add(task);
	}

	/**
	 * Stores the screen and calls its init; unlike the game, the previous screen is not told it
	 * was removed.
	 */
	public void method_1507(class_437 screen) {
		this.field_1755 = screen;
		if (screen != null) {
			screen.init();
		}
	}

	public class_276 method_1522() {
		return this.framebuffer;
	}

	public class_1041 method_22683() {
		return this.window;
	}
}
