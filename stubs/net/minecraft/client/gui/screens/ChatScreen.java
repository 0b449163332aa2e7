// Stand-in for Minecraft's chat screen, the target of ChatScreenMixin.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;

public class ChatScreen extends Screen {
    protected EditBox input;
}
