// Stand-in for Minecraft's Text: a translation key and its arguments, shown through the host's language file.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
	/**
	 * Filled by the host from the mod's language file; a key with no entry shows as itself.
	 */
	public static final Map<String, String> LANGUAGE = new HashMap<>();

	private final String key;
	private final Object[] args;

	private class_2561(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public static class_2561 method_43471(String key) {
		return new class_2561(key, new Object[0]);
	}

	public static class_2561 method_43469(String key, Object... args) {
		return new class_2561(key, args);
	}

	public static class_2561 method_43473() {
		return method_43471("");
	}

	@Override
	public String toString() {
		// Texts among the arguments are shown the same way, through their own toString.
		return String.format(LANGUAGE.getOrDefault(this.key, this.key), this.args);
	}
}
