// Stand-in for Minecraft's text box.
package net.minecraft.client.gui.components;

public class EditBox {
    private String value = "";

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    /**
     * A fixed position, unlike Minecraft's widget coordinates.
     */
    public int getX() { return 4; }

    public int getY() { return 240; }
}
