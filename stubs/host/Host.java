// Stand-in for the Minecraft client with Fabric Loader and Mod Menu: it starts the mod from
// fabric.mod.json, draws a plain world each frame and takes a user's lines from standard input.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11391;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_6367;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class Host {
	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;
	private static final int BAR_WIDTH = 16;
	/**
	 * About what the game's 70 degree view gives near the centre of this window.
	 */
	private static final float PIXELS_PER_DEGREE = 3.0F;

	private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
	private static final List<ModMenuApi> MOD_MENU = new ArrayList<>();
	private static class_310 client;
	private static class_4184 camera;
	private static int mainFramebuffer;
	private static class_437 shownScreen;
	private static String shownText;

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
			handle(line.strip());
		}
	}

	public static class_310 start() throws Exception {
		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("GLFW could not start: is there a display?");
		}
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
		long window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Blurring", 0L, 0L);
		if (window == 0L) {
			throw new IllegalStateException("No OpenGL 3.3 core context could be made");
		}
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();

		class_276 main = new class_6367("Main", WIDTH, HEIGHT, true);
		client = new class_310(main);
		camera = client.field_1773.method_19418();
		mainFramebuffer = ((class_11391) main.method_71639()).method_76232(RenderSystem.getDevice(), main.method_30278());

		// What Fabric Loader does: the language file, then each client entrypoint, then the
		// commands that the entrypoints registered.
		JsonObject mod = read("fabric.mod.json");
		for (var entry : read("assets/" + mod.get("id").getAsString() + "/lang/en_us.json").entrySet()) {
			class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
		}
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
		}
		for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
			MOD_MENU.add((ModMenuApi) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
		}
		for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners) {
			// The registry access is null here, where Fabric API passes a real one.
			callback.register(DISPATCHER, null);
		}
		show();
		return client;
	}

	/**
	 * Does one line, then runs one tick and one frame, except `frames`, which runs its own, and
	 * `screenshot`, which runs none.
	 */
	public static void handle(String line) {
		String[] words = line.split("\\s+");
		int frames = 1;
		float turn = 0.0F;
		try {
			switch (words[0]) {
				case "key" -> press(words[1]);
				case "click" -> widget(words[1]).click();
				case "slide" -> ((class_357) widget(words[1])).slide(Double.parseDouble(words[2]));
				case "esc" -> client.field_1755.close();
				// Mod Menu opens config screens from its own mod list; this line instead opens
				// each entrypoint's screen straight over the current screen, with that screen as
				// parent.
				case "modmenu" -> MOD_MENU.forEach(api -> client.method_1507(api.getModConfigScreenFactory().create(client.field_1755)));
				case "frames" -> {
					frames = Integer.parseInt(words[1]);
					turn = words.length > 2 ? Float.parseFloat(words[2]) : 0.0F;
				}
				case "screenshot" -> {
					screenshot(words[1]);
					frames = 0;
				}
				default -> {
					if (!line.startsWith("/")) {
						System.out.println("Unknown line: " + line);
						return;
					}
					command(line.substring(1));
				}
			}
		} catch (RuntimeException | IOException exception) {
			System.out.println("Cannot do '" + line + "': " + exception);
			return;
		}

		// Each frame gets exactly one tick, where Minecraft ticks at a fixed 20 per second apart
		// from the frame rate. A line that throws returns above and runs neither.
		for (int i = 0; i < frames; i++) {
			camera.yaw += turn;
			tick();
			frame();
		}
		show();
	}

	private static void press(String letter) {
		if (!letter.matches("[a-zA-Z]")) {
			throw new IllegalArgumentException("not a letter");
		}
		// GLFW's letter keys are the codes of the upper-case letters.
		int key = Character.toUpperCase(letter.charAt(0));
		KeyBindingHelper.BINDINGS.stream().filter(binding -> binding.key == key).forEach(class_304::press);
	}

	private static class_339 widget(String number) {
		return client.field_1755.widgets.get(Integer.parseInt(number) - 1);
	}

	private static void command(String text) {
		// Word by word down the literal tree; only a word that runs something may end the line.
		String[] words = text.split("\\s+");
		LiteralArgumentBuilder<FabricClientCommandSource> node = DISPATCHER.roots.get(words[0]);
		for (int i = 1; i < words.length && node != null; i++) {
			node = node.children.get(words[i]);
		}
		if (node == null || node.command == null) {
			System.out.println("[chat] Unknown or incomplete command: /" + text);
			return;
		}
		node.command.applyAsInt(new CommandContext<>(new FabricClientCommandSource(client)));
	}

	private static void tick() {
		for (Runnable task = client.tasks.poll(); task != null; task = client.tasks.poll()) {
			task.run();
		}
		ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
	}

	private static void frame() {
		// The world: a dark sky with one constant depth, and a bright bar that stands ahead at yaw
		// 0, so turning right moves it left.
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, mainFramebuffer);
		GL11.glViewport(0, 0, WIDTH, HEIGHT);
		GL11.glDepthMask(true);
		GL11.glClearColor(0.05F, 0.05F, 0.1F, 1.0F);
		GL11.glClearDepth(1.0);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(Math.floorMod(Math.round((WIDTH - BAR_WIDTH) / 2.0F - camera.yaw * PIXELS_PER_DEGREE), WIDTH), 0, BAR_WIDTH, HEIGHT);
		GL11.glClearColor(1.0F, 0.9F, 0.6F, 1.0F);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
		// The context is null, where Fabric API passes a world render context.
		WorldRenderEvents.END_MAIN.listeners.forEach(listener -> listener.endMain(null));
	}

	private static void show() {
		class_437 screen = client.field_1755;
		StringBuilder text = new StringBuilder("[screen] ").append(screen == null ? "none" : screen.title);
		for (int i = 0; screen != null && i < screen.widgets.size(); i++) {
			text.append("\n  ").append(i + 1).append(". ").append(screen.widgets.get(i));
		}
		if (screen != shownScreen || !text.toString().equals(shownText)) {
			System.out.println(text);
			shownScreen = screen;
			shownText = text.toString();
		}
	}

	private static void screenshot(String file) throws IOException {
		ByteBuffer pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 4);
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, mainFramebuffer);
		GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// GL's rows start at the bottom, an image's at the top.
				int i = ((HEIGHT - 1 - y) * WIDTH + x) * 4;
				image.setRGB(x, y, (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | pixels.get(i + 2) & 0xFF);
			}
		}
		ImageIO.write(image, "png", new File(file));
		System.out.println("Saved " + file);
	}

	private static JsonObject read(String resource) throws IOException {
		try (Reader reader = new InputStreamReader(Host.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}
}
