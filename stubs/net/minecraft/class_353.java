// Stand-in for Minecraft's OptionListWidget: rows of one or two widgets, added to the screen's list.
package net.minecraft;

import java.util.List;

public final class class_353 {
	private final List<class_339> widgets;

	public class_353(List<class_339> widgets) {
		this.widgets = widgets;
	}

	public void method_20407(class_339 first, class_339 second) {
		this.widgets.add(first);
		if (second != null) {
			this.widgets.add(second);
		}
	}
}
