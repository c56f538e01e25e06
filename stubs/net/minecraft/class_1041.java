// Stand-in for Minecraft's Window: the framebuffer size.
package net.minecraft;

public record class_1041(int method_4489, int method_4506) {
}
