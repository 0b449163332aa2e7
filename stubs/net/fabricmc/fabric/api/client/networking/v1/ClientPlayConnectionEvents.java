// Stand-in for Fabric API's connection events.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, sender, client) -> {
        for (Join listener : listeners) listener.onPlayReady(handler, sender, client);
    });

    @FunctionalInterface
    public interface Join {
        /**
         * Takes Object where Fabric uses ClientPacketListener and PacketSender.
         */
        void onPlayReady(Object handler, Object sender, Minecraft client);
    }
}
