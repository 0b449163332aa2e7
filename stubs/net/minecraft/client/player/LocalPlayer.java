// Stand-in for Minecraft's player: each system message is printed as a chat line.
package net.minecraft.client.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    /** The chat lines shown, with the § formatting codes rendered away. */
    public final List<String> chatLines = new CopyOnWriteArrayList<>();

    public void sendSystemMessage(Component message) {
        String line = message.getString().replaceAll("§.", "");
        chatLines.add(line);
        System.out.println(line);
    }
}
