// Stand-in for Minecraft's GL device.
package net.minecraft;

public final class class_10865 {
	public Object method_68401() {
		return this;
	}
}
