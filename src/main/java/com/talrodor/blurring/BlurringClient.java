/*
 * Client entry point. It loads the config, creates one MotionBlurRenderer and keeps both in static
 * fields that the screen factory and command handlers share, so onInitializeClient must run before
 * any screen is built. The B key binding, polled each client tick, and the /blurring commands open
 * the settings screen. A world render hook draws the blur every frame. A render error sets a flag
 * that stops rendering for the session until the max or type command clears it.
 */
package com.talrodor.blurring;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlurringClient implements ClientModInitializer {
	public static final String MOD_ID = "blurring";

	private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655(
		MOD_ID,
		"controls"
	));

	private static BlurConfig config;
	private static MotionBlurRenderer renderer;
	private static class_304 openSettingsKey;
	/**
	 * Set when a render throws. Cleared only by the max and type commands; toggling in the
	 * settings screen does not clear it.
	 */
	private static boolean renderDisabledAfterError;
	private static boolean loggedFirstRender;

	@Override
	public void onInitializeClient() {
		config = BlurConfig.load();
		renderer = new MotionBlurRenderer(config);

		openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
			"key.blurring.open_settings",
			class_3675.class_307.field_1668,
			GLFW.GLFW_KEY_B,
			KEY_CATEGORY
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The loop drains every queued press, so several presses in one tick each open the
			// screen, with whatever screen is current as the parent.
			while (openSettingsKey.method_1436()) {
				openSettingsScreen(client.field_1755);
			}
		});

		WorldRenderEvents.END_MAIN.register(context -> renderMotionBlur(class_310.method_1551()));

		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
			ClientCommandManager.literal("blurring")
				.executes(context -> {
					class_310 client = context.getSource().getClient();
					// Opening the screen is passed to the client through method_63588 instead of
					// being done inside the command handler.
					client.method_63588(() -> openSettingsScreen(client.field_1755));
					context.getSource().sendFeedback(class_2561.method_43471("command.blurring.opened"));
					return 1;
				})
				.then(ClientCommandManager.literal("config")
					.executes(context -> {
						class_310 client = context.getSource().getClient();
						client.method_63588(() -> openSettingsScreen(client.field_1755));
						context.getSource().sendFeedback(class_2561.method_43471("command.blurring.opened"));
						return 1;
					}))
				.then(ClientCommandManager.literal("max")
					.executes(context -> {
						// Turns the blur on at MAX_AMOUNT and clears the error flag, so rendering
						// resumes even after a failure disabled it.
						config.setEnabled(true);
						config.setAmount(BlurConfig.MAX_AMOUNT);
						renderDisabledAfterError = false;
						renderer.resetHistory();
						context.getSource().sendFeedback(class_2561.method_43471("command.blurring.max"));
						return 1;
					}))
				.then(ClientCommandManager.literal("type")
					.then(ClientCommandManager.literal("phosphor")
						.executes(context -> setBlurType(context.getSource(), BlurType.PHOSPHOR)))
					.then(ClientCommandManager.literal("moulberry")
						.executes(context -> setBlurType(context.getSource(), BlurType.MOULBERRY)))
					.then(ClientCommandManager.literal("monkey")
						.executes(context -> setBlurType(context.getSource(), BlurType.MONKEY))))
		));
	}

	public static class_437 createSettingsScreen(class_437 parent) {
		return new BlurSettingsScreen(parent, config, renderer);
	}

	public static void openSettingsScreen(class_437 parent) {
		// The history is cleared before the screen opens, so blur is not built from frames
		// rendered before the settings were shown.
		renderer.resetHistory();
		class_310.method_1551().method_1507(createSettingsScreen(parent));
	}

	public static void renderMotionBlur(class_310 client) {
		// renderer stays null until initialization, so an early render call is skipped.
		if (renderer == null || renderDisabledAfterError) {
			return;
		}

		try {
			if (!loggedFirstRender) {
				loggedFirstRender = true;
				LOGGER.info("Blurring render hook is active");
			}

			renderer.render(client);
		} catch (Throwable throwable) {
			renderDisabledAfterError = true;
			renderer.resetHistory();
			LOGGER.error("Disabling Blurring renderer for this session after a render error", throwable);

			// The chat notice is sent only when a player exists; the error is logged either way.
			if (client.field_1724 != null) {
				client.field_1724.method_7353(class_2561.method_43471("command.blurring.render_failed"), false);
			}
		}
	}

	/**
	 * Choosing a type also enables the blur and clears the error flag. It returns 1, the success
	 * count for the command.
	 */
	private static int setBlurType(FabricClientCommandSource source, BlurType blurType) {
		config.setBlurType(blurType);
		config.setEnabled(true);
		renderDisabledAfterError = false;
		renderer.resetHistory();
		source.sendFeedback(class_2561.method_43469("command.blurring.type", blurType.getDisplayName()));
		return 1;
	}
}
