/*
 * Checks BlurConfig against the real config/blurring.properties in the working directory: a save
 * and load round trip, defaults for missing, bad or non-finite values and for an unreadable path,
 * and the clamp on the effective amount. The file is deleted after each test, so one test's writes
 * do not reach the next.
 */
package com.talrodor.blurring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

final class BlurConfigTest {
	private static final Path FILE = Path.of("config", "blurring.properties");

	@AfterEach
	void removeFile() throws IOException {
		Files.deleteIfExists(FILE);
	}

	@Test
	void settingsAreWrittenAndReadBack() {
		BlurConfig config = BlurConfig.load();
		config.setBlurType(BlurType.MONKEY);
		config.setAmount(0.3);
		config.setEnabled(false);

		BlurConfig loaded = BlurConfig.load();
		assertEquals(BlurType.MONKEY, loaded.getBlurType());
		assertEquals(0.3, loaded.getAmount());
		assertEquals(false, loaded.isEnabled());
	}

	@Test
	void missingOrUnreadableValuesGiveTheirDefaults() throws IOException {
		Files.deleteIfExists(FILE);
		assertDefaults(BlurConfig.load());

		Files.createDirectories(FILE.getParent());
		// All three values are bad: maybe is neither true nor false, SEPIA must match no BlurType
		// name, and lots does not parse as a number.
		Files.writeString(FILE, "enabled=maybe\nblurType=SEPIA\namount=lots\n");
		assertDefaults(BlurConfig.load());

		// NaN parses but is not finite, so the amount stays 0.5. MONKEY is still read, and the
		// absent enabled value stays true.
		Files.writeString(FILE, "blurType=MONKEY\namount=NaN\n");
		BlurConfig config = BlurConfig.load();
		assertEquals(BlurType.MONKEY, config.getBlurType());
		assertEquals(0.5, config.getAmount());
		assertTrue(config.isEnabled());
	}

	@Test
	void anUnreadableFileGivesTheDefaultsAndAFailedWriteGoesOn() throws IOException {
		Files.deleteIfExists(FILE);
		// With a directory at the file's path, reading fails and load gives the defaults. The save
		// inside setAmount then fails and is only logged, while the new amount stays in memory.
		Files.createDirectories(FILE);
		BlurConfig config = BlurConfig.load();
		assertDefaults(config);

		config.setAmount(0.2);
		assertEquals(0.2, config.getAmount());
	}

	@Test
	void theEffectiveAmountStaysWithinZeroAndTheCeiling() {
		BlurConfig config = BlurConfig.load();
		config.setAmount(2.0);
		assertEquals(0.95F, config.getEffectiveAmount());
		config.setAmount(-1.0);
		assertEquals(0.0F, config.getEffectiveAmount());
		config.setAmount(0.4);
		assertEquals(0.4F, config.getEffectiveAmount());
	}

	private static void assertDefaults(BlurConfig config) {
		assertTrue(config.isEnabled());
		assertEquals(BlurType.PHOSPHOR, config.getBlurType());
		assertEquals(0.5, config.getAmount());
	}
}
