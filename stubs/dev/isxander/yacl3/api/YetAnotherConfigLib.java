// Stand-in for YACL's generated config GUI.
package dev.isxander.yacl3.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface YetAnotherConfigLib {
    Screen generateScreen(Screen parent);
}
