package me.eren.betterirc.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Client entry point. It holds the single active bridge that the commands and the IRC listener
 * share.
 */
public class BetterIRCClient implements ClientModInitializer {

    private static MessageBridge bridge;
    private static final Component PREFIX = Component.literal("[").withColor(0xa1a1a1).append(
            Component.literal("IRC").withColor(0xff0000)
    ).append(Component.literal("] ").withColor(0xa1a1a1));

    @Override
    public void onInitializeClient() {
        // The config must load before anything else here reads it. The join and chat handlers read
        // the enabled flag on every event.
        ModConfig.HANDLER.load();
        Commands.register();

        // initialize the message bridge when the user joins a server, or flush queued messages if already connected
        ClientPlayConnectionEvents.JOIN.register((listener, sender, client) -> {
            if (!ModConfig.HANDLER.instance().enabled) return;

            // A bridge that exists but is not connected is disconnected first, which stops its
            // auto-reconnect before it is replaced.
            if (bridge == null || !bridge.isConnected()) {
                if (bridge != null) bridge.disconnect();
                bridge = new IRCMessageBridge();
                bridge.connect();
            } else if (bridge.isConnected()) {
                // Messages queued while there was no player are shown once a join happens with a
                // connected bridge. The list is then cleared so they are not shown twice.
                for (String message : bridge.getQueuedMessages()) {
                    sendMessage(message);
                }
                bridge.getQueuedMessages().clear();
            }
        });

        // register an event listener for sending messages to the IRC server when they're prepended with the user's
        // choice of a send message prefix
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            if (!ModConfig.HANDLER.instance().enabled) return true;
            String prefix = ModConfig.HANDLER.instance().sendMessagePrefix;

            // A prefixed message goes to IRC with the prefix removed, so with "-" the message
            // "-hi" sends "hi". Returning false keeps it out of server chat. An empty prefix
            // matches every message.
            if (message.startsWith(prefix)) {
                bridge.sendMessage(message.substring(prefix.length()));
                return false;
            }

            return true;
        });
    }

    /**
     * Wrapper for {@link #sendMessage(Component)} to send a plain string as a message to the game client.
     * Message color would be white by default.
     *
     * @param message The message to send
     */
    public static void sendMessage(String message) {
        sendMessage(Component.literal(message).withColor(0xffffff));
    }

    /**
     * Sends a message to the game client. It will simply use {@link net.minecraft.client.player.LocalPlayer#sendSystemMessage(Component)}
     * to send the message, but it will prepend a special prefix on top of the message.
     *
     * @param message The message to send
     */
    public static void sendMessage(Component message) {
        // The player is captured now. With no player the message is dropped, which is why the IRC
        // listener queues instead.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // Bridge callbacks arrive on the bot thread, so the chat call is moved to the client
        // thread.
        Minecraft.getInstance().execute(() -> {
            // The shared PREFIX is copied so that appending never changes it.
            player.sendSystemMessage(PREFIX.copy().append(message));
        });
    }

    /**
     * Acquires the currently active {@link MessageBridge} instance, if any.
     *
     * @return The message bridge instance
     */
    public static MessageBridge getMessageBridge() { return bridge; }

    /**
     * Sets the active instance that {@link #getMessageBridge()} will return.
     *
     * @param newBridge The instance to use
     */
    public static MessageBridge setMessageBridge(MessageBridge newBridge) {
        // Returns the new bridge so a caller can assign and use it in one step.
        return bridge = newBridge;
    }
}
