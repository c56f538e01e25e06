// Stand-in for Minecraft's SliderWidget: a value from 0 to 1 that the user moves.
package net.minecraft;

public abstract class class_357 extends class_339 {
	protected double field_22753;

	protected class_357(int x, int y, int width, int height, class_2561 label, double value) {
		super(label);
		this.field_22753 = value;
	}

	public void slide(double value) {
		this.field_22753 = Math.max(0.0, Math.min(1.0, value));
		this.method_25344();
		this.method_25346();
	}

	protected abstract void method_25346();

	protected abstract void method_25344();
}
