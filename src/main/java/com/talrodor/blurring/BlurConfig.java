package com.talrodor.blurring;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlurConfig {
	/**
	 * Relative to the game directory, which is the working directory, as in Minecraft.
	 */
	private static final Path PATH = Path.of("config", "blurring.properties");
	private static final Logger LOGGER = LoggerFactory.getLogger(BlurringClient.MOD_ID);
	/**
	 * The slider's and the max command's ceiling.
	 */
	public static final double MAX_AMOUNT = 0.95;

	private boolean enabled = true;
	private BlurType blurType = BlurType.PHOSPHOR;
	private double amount = 0.5;

	public static BlurConfig load() {
		BlurConfig config = new BlurConfig();
		if (!Files.exists(PATH)) {
			return config;
		}

		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(PATH)) {
			properties.load(reader);
		} catch (IOException | IllegalArgumentException exception) {
			LOGGER.error("Could not read {}, using the default settings", PATH, exception);
			return config;
		}

		// Each value that is missing or cannot be read keeps its default, so one bad line does
		// not lose the others.
		String enabled = properties.getProperty("enabled", "");
		if (enabled.equals("true") || enabled.equals("false")) {
			config.enabled = Boolean.parseBoolean(enabled);
		}
		for (BlurType blurType : BlurType.values()) {
			if (blurType.name().equals(properties.getProperty("blurType"))) {
				config.blurType = blurType;
			}
		}
		try {
			double amount = Double.parseDouble(properties.getProperty("amount", ""));
			if (Double.isFinite(amount)) {
				config.amount = amount;
			}
		} catch (NumberFormatException exception) {
			// The default amount stays.
		}
		return config;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.save();
	}

	public BlurType getBlurType() {
		return this.blurType;
	}

	public void setBlurType(BlurType blurType) {
		this.blurType = blurType;
		this.save();
	}

	public double getAmount() {
		return this.amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
		this.save();
	}

	public float getEffectiveAmount() {
		return (float) Math.max(0.0, Math.min(MAX_AMOUNT, this.amount));
	}

	public void reset() {
		this.enabled = true;
		this.blurType = BlurType.PHOSPHOR;
		this.amount = 0.5;
		this.save();
	}

	private void save() {
		Properties properties = new Properties();
		properties.setProperty("enabled", Boolean.toString(this.enabled));
		properties.setProperty("blurType", this.blurType.name());
		properties.setProperty("amount", Double.toString(this.amount));
		try {
			Files.createDirectories(PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(PATH)) {
				properties.store(writer, "Blurring settings");
			}
		} catch (IOException exception) {
			// A failed write only loses the change at the next start, so the game goes on.
			LOGGER.error("Could not write {}", PATH, exception);
		}
	}
}
