// Stand-in for Minecraft's mutable chat component: plain text, colours left out.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private String text;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent withColor(int color) { return this; }

    public MutableComponent append(Component sibling) {
        text += sibling.getString();
        return this;
    }

    @Override
    public MutableComponent copy() { return new MutableComponent(text); }

    @Override
    public String getString() { return text; }
}
