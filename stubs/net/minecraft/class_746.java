// Stand-in for Minecraft's ClientPlayerEntity: messages to the player are printed.
package net.minecraft;

public final class class_746 {
	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println((overlay ? "[overlay] " : "[chat] ") + message);
	}
}
