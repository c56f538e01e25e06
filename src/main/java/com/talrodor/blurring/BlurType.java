/*
 * Lists the blur styles. Each constant holds translation keys for its name and tooltip, an integer
 * shader mode, a strength multiplier, a sample radius and a blend mode, all read through getters.
 * next() steps through the constants in declaration order and wraps at the end, which is what the
 * settings screen's type button uses.
 */
package com.talrodor.blurring;

import net.minecraft.class_2561;

public enum BlurType {
	/**
	 * PHOSPHOR has multiplier 1.0 and radius 0; MOULBERRY weakens strength to 0.88 with a small
	 * radius; MONKEY keeps full strength with the widest radius.
	 */
	PHOSPHOR("screen.blurring.type.phosphor", "screen.blurring.tooltip.phosphor", 0, 1.0F, 0.0F, BlendMode.NORMAL),
	MOULBERRY("screen.blurring.type.moulberry", "screen.blurring.tooltip.moulberry", 1, 0.88F, 0.0025F, BlendMode.NORMAL),
	MONKEY("screen.blurring.type.monkey", "screen.blurring.tooltip.monkey", 2, 1.0F, 0.012F, BlendMode.NORMAL);

	private final String translationKey;
	private final String tooltipKey;
	private final int shaderMode;
	private final float strengthMultiplier;
	private final float sampleRadius;
	private final BlendMode blendMode;

	BlurType(String translationKey, String tooltipKey, int shaderMode, float strengthMultiplier, float sampleRadius, BlendMode blendMode) {
		this.translationKey = translationKey;
		this.tooltipKey = tooltipKey;
		this.shaderMode = shaderMode;
		this.strengthMultiplier = strengthMultiplier;
		this.sampleRadius = sampleRadius;
		this.blendMode = blendMode;
	}

	public class_2561 getDisplayName() {
		return class_2561.method_43471(this.translationKey);
	}

	public class_2561 getTooltip() {
		return class_2561.method_43471(this.tooltipKey);
	}

	public float getStrengthMultiplier() {
		return this.strengthMultiplier;
	}

	public int getShaderMode() {
		return this.shaderMode;
	}

	public float getSampleRadius() {
		return this.sampleRadius;
	}

	public BlendMode getBlendMode() {
		return this.blendMode;
	}

	/**
	 * The index wraps with modulo: from MONKEY, ordinal 2, (2 + 1) % 3 = 0 gives PHOSPHOR. Adding
	 * a constant changes the cycle order automatically.
	 */
	public BlurType next() {
		BlurType[] values = values();
		return values[(this.ordinal() + 1) % values.length];
	}

	public enum BlendMode {
		NORMAL,
		ADDITIVE
	}
}
