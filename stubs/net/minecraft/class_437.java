// Stand-in for Minecraft's Screen: a title and the widgets it shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
	public final class_2561 title;
	public final List<class_339> widgets = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.title = title;
	}

	public void init() {
	}

	public void close() {
		class_310.method_1551().method_1507(null);
	}
}
