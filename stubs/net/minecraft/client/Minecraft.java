// Stand-in for Minecraft's client, the host game: it runs tasks at once.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public volatile LocalPlayer player;
    public final Font font = new Font();

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * Always runs inline; the real client queues calls from other threads.
     */
    public void execute(Runnable task) { task.run(); }
}
