// Stand-in for Minecraft's ButtonWidget: a click runs its press action.
package net.minecraft;

public final class class_4185 extends class_339 {
	private final class_4241 onPress;

	private class_4185(class_2561 label, class_4241 onPress) {
		super(label);
		this.onPress = onPress;
	}

	public static class_7840 method_46430(class_2561 label, class_4241 onPress) {
		return new class_7840(new class_4185(label, onPress));
	}

	@Override
	public void click() {
		this.onPress.onPress(this);
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static final class class_7840 {
		private final class_4185 button;

		private class_7840(class_4185 button) {
			this.button = button;
		}

		// The host lays nothing out, so the width is not kept.
		public class_7840 method_46432(int width) {
			return this;
		}

		public class_7840 method_46436(class_7919 tooltip) {
			this.button.method_47400(tooltip);
			return this;
		}

		public class_4185 method_46431() {
			return this.button;
		}
	}
}
