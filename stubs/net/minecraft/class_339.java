// Stand-in for Minecraft's ClickableWidget: a label and a tooltip.
package net.minecraft;

public abstract class class_339 {
	private class_2561 label;
	private class_7919 tooltip;

	protected class_339(class_2561 label) {
		this.label = label;
	}

	public void method_25355(class_2561 label) {
		this.label = label;
	}

	public void method_47400(class_7919 tooltip) {
		this.tooltip = tooltip;
	}

	public void click() {
	}

	@Override
	public String toString() {
		return this.tooltip == null ? this.label.toString() : this.label + " (" + this.tooltip + ")";
	}
}
