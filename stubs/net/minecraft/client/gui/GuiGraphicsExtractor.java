// Stand-in for Minecraft's GUI drawing: text is printed, and kept for a test to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> drawnText = new ArrayList<>();

    /**
     * Font, position, colour and shadow are ignored here.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
        System.out.println(text.getString());
    }
}
