// Stand-in for Minecraft's GameOptionsScreen: a list of widget rows, closed back to its parent.
package net.minecraft;

public abstract class class_4667 extends class_437 {
	protected final class_437 parent;
	protected class_353 field_51824;

	protected class_4667(class_437 parent, class_315 options, class_2561 title) {
		super(title);
		this.parent = parent;
	}

	@Override
	public void init() {
		this.widgets.clear();
		this.field_51824 = new class_353(this.widgets);
		this.method_60325();
	}

	protected abstract void method_60325();

	@Override
	public void close() {
		class_310.method_1551().method_1507(this.parent);
	}
}
