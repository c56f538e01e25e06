/*
 * Builds the mod's settings screen with four widgets: an on/off toggle, a blur type button that
 * cycles the types in order, an amount slider and a reset button. Each widget writes straight into
 * the shared BlurConfig, then calls resetHistory on the renderer so no stored history from the old
 * settings is reused. After a change, labels and the type tooltip are rebuilt from the config, so
 * the config is the only source of truth. The reset button rewrites all three controls from the
 * restored defaults.
 */
package com.talrodor.blurring;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4667;
import net.minecraft.class_7919;

public final class BlurSettingsScreen extends class_4667 {
	private final BlurConfig config;
	private final MotionBlurRenderer renderer;
	private class_4185 enabledButton;
	private class_4185 typeButton;
	private AmountSlider amountSlider;

	public BlurSettingsScreen(class_437 parent, BlurConfig config, MotionBlurRenderer renderer) {
		super(parent, class_310.method_1551().field_1690, class_2561.method_43471("screen.blurring.title"));
		this.config = config;
		this.renderer = renderer;
	}

	@Override
	protected void method_60325() {
		// If the list field is null, no widgets are built or added.
		if (super.field_51824 == null) {
			return;
		}

		this.enabledButton = class_4185.method_46430(this.enabledText(), button -> {
			this.config.setEnabled(!this.config.isEnabled());
			button.method_25355(this.enabledText());
			this.renderer.resetHistory();
		}).method_46432(150).method_46431();

		this.typeButton = class_4185.method_46430(this.typeText(), button -> {
			this.config.setBlurType(this.config.getBlurType().next());
			button.method_25355(this.typeText());
			button.method_47400(class_7919.method_47407(this.config.getBlurType().getTooltip()));
			this.renderer.resetHistory();
		}).method_46436(class_7919.method_47407(this.config.getBlurType().getTooltip())).method_46432(150).method_46431();

		// The slider is 310 wide, while each button is 150, so the slider takes a row by itself.
		this.amountSlider = new AmountSlider(0, 0, 310, 20, this.config, this.renderer);

		// The config resets before the labels are rebuilt, so they read the defaults. The slider
		// is moved with setAmount, which writes only its position and label, so the amount is not
		// written back into the config.
		class_4185 resetButton = class_4185.method_46430(class_2561.method_43471("screen.blurring.reset"), button -> {
			this.config.reset();
			this.renderer.resetHistory();
			this.enabledButton.method_25355(this.enabledText());
			this.typeButton.method_25355(this.typeText());
			this.typeButton.method_47400(class_7919.method_47407(this.config.getBlurType().getTooltip()));
			this.amountSlider.setAmount(this.config.getAmount());
		}).method_46432(150).method_46431();

		// The two buttons are passed together; the slider and the reset button each go in with
		// null as the second widget.
		super.field_51824.method_20407(this.enabledButton, this.typeButton);
		super.field_51824.method_20407(this.amountSlider, null);
		super.field_51824.method_20407(resetButton, null);
	}

	private class_2561 enabledText() {
		return class_2561.method_43469(
			"screen.blurring.enabled",
			class_2561.method_43471(this.config.isEnabled() ? "screen.blurring.on" : "screen.blurring.off")
		);
	}

	private class_2561 typeText() {
		return class_2561.method_43469("screen.blurring.blur_type", this.config.getBlurType().getDisplayName());
	}

	// Slider position 0..1 maps to a blur amount of 0..0.95.
	private static final class AmountSlider extends class_357 {
		private final BlurConfig config;
		private final MotionBlurRenderer renderer;

		private AmountSlider(int x, int y, int width, int height, BlurConfig config, MotionBlurRenderer renderer) {
			// The starting position is the stored amount divided by MAX_AMOUNT, the inverse of the
			// mapping applied when the slider moves.
			super(x, y, width, height, class_2561.method_43473(), config.getAmount() / BlurConfig.MAX_AMOUNT);
			this.config = config;
			this.renderer = renderer;
			this.method_25346();
		}

		private void setAmount(double amount) {
			// The position field is assigned directly, so the apply hook below does not run and
			// the config is left alone.
			super.field_22753 = amount / BlurConfig.MAX_AMOUNT;
			this.method_25346();
		}

		@Override
		protected void method_25346() {
			// config is null until the constructor body assigns it, so the guard skips the label
			// while it is unset; the constructor then calls this method again once config is
			// ready. An amount of 0.5 shows as Math.round(50.0) = 50.
			if (this.config != null) {
				this.method_25355(class_2561.method_43469(
					"screen.blurring.amount",
					Math.round(this.config.getAmount() * 100.0)
				));
			}
		}

		@Override
		protected void method_25344() {
			// The position is scaled back by MAX_AMOUNT and stored, the history is cleared, and
			// the label is refreshed from the stored amount.
			this.config.setAmount(super.field_22753 * BlurConfig.MAX_AMOUNT);
			this.renderer.resetHistory();
			this.method_25346();
		}
	}
}
