/*
 * Drives the mod through the Host stub with text lines, as a user would type them, and checks the
 * printed screens and chat and the red values of row 120 of a saved frame. One client serves the
 * whole class and is started after a settings file is written, so loading at start can be tested.
 * Before each test the open screen is closed and the yaw is set back to 0. Saved settings carry
 * over from test to test, which is why most tests first click Reset, widget 4.
 */
package com.talrodor.blurring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Each job through the host as the README starts it, one host for all of them. The world's bar
 * stands at x 152..167 at yaw 0, and a 3 degree turn to the right moves it 9 pixels left.
 */
final class BlurringJobsTest {
	private static final String SETTINGS = "[screen] Blurring Settings";
	/**
	 * The sky's red channel, 0.05 * 255 = 12.75, read back as 13.
	 */
	private static final int DARK = 13;
	private static final int BAR = 255;

	private static class_310 client;
	/**
	 * What opening and closing the settings printed right after start, kept for the loading test.
	 */
	private static String shownAtStart;

	@BeforeAll
	static void start() throws Exception {
		// Written before the start, so the start has settings to load (job 14).
		Files.createDirectories(Path.of("config"));
		// MONKEY at 0.19 differs from the defaults, so the settings screen can only show them if
		// they were loaded from this file.
		Files.writeString(Path.of("config", "blurring.properties"), "enabled=true\nblurType=MONKEY\namount=0.19\n");
		client = Host.start();
		shownAtStart = run("key b", "esc");
	}

	@BeforeEach
	void backToTheGameAtYawZero() {
		client.method_1507(null);
		// At yaw 0 the bar's left edge is round((320 - 16) / 2) = 152, so it covers x 152..167.
		client.field_1773.method_19418().yaw = 0.0F;
	}

	@Test
	void startRegistersTheKeyTheHandlersAndTheCommands() {
		assertEquals(GLFW.GLFW_KEY_B, KeyBindingHelper.BINDINGS.get(0).key);
		assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners.size());
		assertEquals(1, WorldRenderEvents.END_MAIN.listeners.size());
		assertEquals(1, ClientCommandRegistrationCallback.EVENT.listeners.size());
	}

	@Test
	void settingsAreLoadedAtStartAndSavedOnEachChange() {
		// The settings were printed at start with amount 0.19, shown rounded as 19%.
		assertTrue(shownAtStart.contains("2. Blur Type: Monkey"), shownAtStart);
		assertTrue(shownAtStart.contains("3. Amount: 19%"), shownAtStart);
		run("/blurring type moulberry");
		// load reads the file back, so this proves the command saved at once.
		assertEquals(BlurType.MOULBERRY, BlurConfig.load().getBlurType());
	}

	@Test
	void keyBOpensTheSettingsAndEveryPendingPressIsHandled() {
		assertTrue(run("key b").contains(SETTINGS));
		// Two presses are queued without a tick. The tick that follows the esc on the next line
		// handles both of them, after that esc has closed the screen opened above.
		KeyBindingHelper.BINDINGS.get(0).press();
		KeyBindingHelper.BINDINGS.get(0).press();
		run("esc");
		// Two presses in one tick open two screens, the second over the first.
		assertTrue(run("esc").contains(SETTINGS));
		assertTrue(run("esc").contains("[screen] none"));
	}

	@Test
	void blurringAndBlurringConfigOpenTheSettings() {
		for (String command : new String[] {"/blurring", "/blurring config"}) {
			client.method_1507(null);
			String shown = run(command);
			assertTrue(shown.contains("[chat] Opened the Blurring settings.\n" + SETTINGS), shown);
		}
	}

	@Test
	void blurringMaxTurnsBlurOnAtItsCeiling() {
		// Reset, then turn blur off and leave the screen. The command must turn blur on again and
		// raise the amount from 50% to 95%.
		String shown = run("key b", "click 4", "click 1", "esc", "/blurring max", "key b");
		assertTrue(shown.contains("[chat] Motion blur is on at its highest amount."), shown);
		assertTrue(shown.endsWith("1. Motion Blur: On\n  2. Blur Type: Phosphor (Blends each frame with the ones before it.)\n  3. Amount: 95%\n  4. Reset to Defaults\n"), shown);
	}

	@Test
	void blurringTypeSetsTheTypeAndTurnsBlurOn() {
		// After the reset the amount is still 50%, so only the type and the on state change.
		String shown = run("key b", "click 4", "click 1", "esc", "/blurring type monkey", "key b");
		assertTrue(shown.contains("[chat] Blur type set to Monkey."), shown);
		assertTrue(shown.endsWith("1. Motion Blur: On\n  2. Blur Type: Monkey (Blurs each pixel along its motion while the camera turns or moves.)\n  3. Amount: 50%\n  4. Reset to Defaults\n"), shown);
	}

	@Test
	void anUnknownOrIncompleteCommandRunsNothing() {
		run("key b", "click 4", "esc");
		// typ matches no child, type exists but runs nothing without a type word after it, and
		// blur matches no root. Each of the three is rejected.
		String shown = run("/blurring typ", "/blurring type", "/blur");
		assertEquals("[chat] Unknown or incomplete command: /blurring typ\n[chat] Unknown or incomplete command: /blurring type\n"
			+ "[chat] Unknown or incomplete command: /blur\n", shown);
		// Still the type set by the reset, so none of the three lines changed the saved settings.
		assertEquals(BlurType.PHOSPHOR, BlurConfig.load().getBlurType());
	}

	@Test
	void theOnOffButtonFlipsBlurAndItsLabel() {
		run("key b", "click 4");
		assertTrue(run("click 1").contains("1. Motion Blur: Off"));
		assertFalse(BlurConfig.load().isEnabled());
		assertTrue(run("click 1").contains("1. Motion Blur: On"));
	}

	@Test
	void theTypeButtonCyclesTheTypesWithLabelAndTooltip() {
		run("key b", "click 4");
		// The button cycles Phosphor, Moulberry, Monkey and then back to Phosphor.
		assertTrue(run("click 2").contains("2. Blur Type: Moulberry (A lighter blend of each frame with the ones before it.)"));
		assertTrue(run("click 2").contains("2. Blur Type: Monkey (Blurs each pixel"));
		assertTrue(run("click 2").contains("2. Blur Type: Phosphor (Blends each frame"));
	}

	@Test
	void theSliderMapsItsPositionToAnAmountUpToTheCeiling() {
		run("key b");
		// The slider's position times the 0.95 ceiling gives the amount: 1 gives 0.95, and 0.5
		// gives 0.475, shown as 48%.
		assertTrue(run("slide 3 1").contains("3. Amount: 95%"));
		assertEquals(0.95, BlurConfig.load().getAmount(), 1e-9);
		assertTrue(run("slide 3 0.5").contains("3. Amount: 48%"));
		assertEquals(0.475, BlurConfig.load().getAmount(), 1e-9);
	}

	@Test
	void resetPutsEverySettingBackAndMovesTheWidgets() {
		String shown = run("key b", "click 1", "click 2", "slide 3 1", "click 4");
		assertTrue(shown.endsWith("1. Motion Blur: On\n  2. Blur Type: Phosphor (Blends each frame with the ones before it.)\n  3. Amount: 50%\n  4. Reset to Defaults\n"), shown);
		BlurConfig saved = BlurConfig.load();
		assertEquals(BlurType.PHOSPHOR, saved.getBlurType());
		assertEquals(0.5, saved.getAmount());
		assertTrue(saved.isEnabled());
	}

	@Test
	void modMenuOpensTheSameScreenOverItsParent() {
		run("key b");
		// The Mod Menu screen opens over the settings screen as its parent, so the first esc goes
		// back to that parent.
		assertTrue(run("modmenu").contains(SETTINGS));
		assertTrue(run("esc").contains(SETTINGS));
		assertTrue(run("esc").contains("[screen] none"));
	}

	@Test
	void phosphorAndMoulberryBlendEachFrameWithTheHistory() throws IOException {
		// The reset makes the amount 0.5, which the expected value below depends on.
		run("key b", "click 4", "esc", "/blurring type phosphor");
		// The bar left x 159..167 in this frame; PHOSPHOR keeps 0.18 + 0.78 * 0.5 of it.
		assertRed(DARK + 0.57 * (BAR - DARK), frameAfterTurn(3), 164);

		// The previous frame left the yaw at 3, so it is set back to 0 before the next turn.
		client.field_1773.method_19418().yaw = 0.0F;
		run("/blurring type moulberry");
		// MOULBERRY mixes 0.57 * 0.88 of a 90% history blend, again scaled by 0.88.
		assertRed(DARK + 0.9 * 0.57 * 0.88 * 0.88 * (BAR - DARK), frameAfterTurn(3), 164);
	}

	@Test
	void monkeySmearsTheBarWhileTurningAndDrawsNothingWhenStill() throws IOException {
		run("key b", "click 4", "esc", "/blurring type monkey");
		// After a 3 degree turn the bar covers x 143..158, so x 164 is sky that the bar left.
		int[] turning = frameAfterTurn(3);
		// The smear trails behind the bar, over the pixels that it left.
		assertTrue(turning[164] > DARK + 20, "the bar's trailing edge is smeared");
		// No turn from yaw 3, so the bar stays at x 143..158: plain sky at 164 and full bar at
		// 150.
		int[] still = frameAfterTurn(0);
		assertRed(DARK, still, 164);
		assertRed(BAR, still, 150);
	}

	@Test
	void nothingIsBlendedWhileAScreenIsOpenOrAtAmountZero() throws IOException {
		run("key b", "click 4");
		// The settings screen is still open after the reset, so x 164 must be plain sky.
		assertRed(DARK, frameAfterTurn(3), 164);
		client.field_1773.method_19418().yaw = 0.0F;
		// The slider sets the amount to 0 before the screen closes, so blending is off for the
		// next frame as well.
		run("slide 3 0", "esc");
		assertRed(DARK, frameAfterTurn(3), 164);
	}

	@Test
	void aRenderErrorStopsRenderingUntilBlurringMax() throws IOException {
		run("key b", "click 4", "esc", "/blurring type monkey");
		class_757 gameRenderer = client.field_1773;
		// Without the game renderer the mod's render step fails, and three frames in a row must
		// report it only once.
		client.field_1773 = null;
		String shown = run("frames 3");
		client.field_1773 = gameRenderer;
		assertEquals(1, shown.split("Blurring stopped after a render error").length - 1, shown);
		run("frames 1");
		// Still plain sky one frame later, so rendering stayed off after the error.
		assertRed(DARK, frameAfterTurn(3), 164);
		run("/blurring max");
		assertTrue(frameAfterTurn(3)[164] > DARK + 20, "rendering is back on");
	}

	/**
	 * Turns by the given degrees in one frame, then gives the red values of row 120.
	 */
	private static int[] frameAfterTurn(float degrees) throws IOException {
		// The frames line adds the turn to the yaw before its frame, and the screenshot saves the
		// main framebuffer.
		run("frames 1 " + degrees, "screenshot frame.png");
		// Band 0 of the image raster is red, and row 120 is the middle of the 240 rows.
		return ImageIO.read(new File("frame.png")).getRaster().getSamples(0, 120, 320, 1, 0, new int[320]);
	}

	private static void assertRed(double expected, int[] row, int x) {
		// A tolerance of 2 allows for rounding in the 8-bit colour channels.
		assertEquals(expected, row[x], 2.0, "red at x " + x);
	}

	private static String run(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Everything the host prints while these lines run goes into the buffer, and the finally
		// block puts the console back even if a line throws.
		System.setOut(new PrintStream(shown, true));
		try {
			for (String line : lines) {
				Host.handle(line);
			}
		} finally {
			System.setOut(out);
		}
		// The screenshot's own message is dropped so callers compare only screens and chat.
		return shown.toString().replace("Saved frame.png\n", "");
	}
}
