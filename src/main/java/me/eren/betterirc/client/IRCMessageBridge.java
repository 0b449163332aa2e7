/*
 * Connects to one IRC server with PircBotX on a background thread and relays chat both ways.
 * Server, port, channel and nickname are copied from the config when constructed, so a new
 * instance is needed to pick up changed settings. Outgoing text goes to the preferred channel and
 * is echoed into game chat; incoming events reach the nested listener, which prints them through
 * BetterIRCClient or, while no player exists, queues them for BetterIRCClient's join handler to
 * flush.
 */
package me.eren.betterirc.client;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.pircbotx.Channel;
import org.pircbotx.ChannelListEntry;
import org.pircbotx.Configuration;
import org.pircbotx.PircBotX;
import org.pircbotx.User;
import org.pircbotx.exception.IrcException;
import org.pircbotx.hooks.ListenerAdapter;
import org.pircbotx.hooks.events.ChannelInfoEvent;
import org.pircbotx.hooks.events.ConnectEvent;
import org.pircbotx.hooks.events.JoinEvent;
import org.pircbotx.hooks.events.MessageEvent;
import org.pircbotx.hooks.events.PartEvent;
import org.pircbotx.hooks.events.QuitEvent;

public class IRCMessageBridge implements MessageBridge {

    /**
     * Shared by incoming and echoed lines, giving "[§e#main§f] <nick> text" with the channel in
     * yellow and the rest white.
     */
    private static final String MESSAGE_FORMAT = "[§e%s§f] <%s> %s";

    private PircBotX bot;
    private final String server;
    private final int port;
    private String preferredChannel;
    private final String nickname;
    /**
     * Lines received while no player existed; the list is handed out live so BetterIRCClient can
     * print it and then clear it.
     */
    private final List<String> queuedMessages;

    public IRCMessageBridge() {
        this.server = ModConfig.HANDLER.instance().serverIP;
        this.port = ModConfig.HANDLER.instance().serverPort;
        this.preferredChannel = ModConfig.HANDLER.instance().channel;
        this.nickname = ModConfig.HANDLER.instance().nickname;
        this.queuedMessages = new LinkedList<>();
    }

    @Override
    public PircBotX getBot() {
        return bot;
    }

    @Override
    public void connect() {
        // The preferred channel at connect time is joined automatically, and auto-reconnect makes
        // the bot retry after a drop until disconnect turns it off.
        Configuration config = new Configuration.Builder()
                .setName(nickname)
                .addServer(server, port)
                .addAutoJoinChannel(preferredChannel)
                .addListener(new EventListener())
                .setAutoReconnect(true)
                .buildConfiguration();

        bot = new PircBotX(config);
        // startBot blocks for the life of the connection, so it runs on its own daemon thread that
        // neither holds up the caller nor keeps the game process alive on exit.
        Thread botThread = new Thread(() -> {
            try {
                BetterIRCClient.sendMessage("Connecting to IRC...");
                bot.startBot();
            } catch (IOException | IrcException e) {
                BetterIRCClient.sendMessage("Failed to connect: " + e.getMessage());
            }
        });
        botThread.setDaemon(true);
        botThread.start();
    }

    @Override
    public void disconnect() {
        // Reconnect is switched off before quitting so the QUIT does not make the bot reconnect on
        // its own.
        bot.stopBotReconnect();
        if (isConnected()) {
            bot.sendIRC().quitServer("Bridge shutting down.");
            BetterIRCClient.sendMessage("Disconnected from IRC.");
        }
    }

    @Override
    public boolean isConnected() {
        return bot != null && bot.isConnected();
    }

    @Override
    public void sendMessage(String message) {
        if (isConnected()) {
            bot.sendIRC().message(preferredChannel, message);
            // The echo uses the configured nickname and current preferred channel, formatted like
            // incoming lines.
            BetterIRCClient.sendMessage(String.format(MESSAGE_FORMAT, preferredChannel, nickname, message));
        } else {
            BetterIRCClient.sendMessage("Cannot send message: Not connected.");
        }
    }

    @Override
    public String getPreferredChannel() { return preferredChannel; }

    @Override
    public void setPreferredChannel(String preferredChannel) {
        this.preferredChannel = preferredChannel;
    }

    @Override
    public List<String> getQueuedMessages() {
        return queuedMessages;
    }

    @Override
    public void queueMessage(String message) {
        queuedMessages.add(message);
    }

    public static class EventListener extends ListenerAdapter {

        @Override
        public void onMessage(MessageEvent event) {
            User user = event.getUser();

            // avoid messages which do not have a sender user attached
            if (user == null) return;
            String sender = user.getNick();

            String message = event.getMessage();
            String channel = event.getChannel().getName();

            String formatted = String.format(MESSAGE_FORMAT, channel, sender, message);
            // BetterIRCClient.sendMessage drops text when there is no player, so lines are queued
            // instead while no world is loaded.
            if (Minecraft.getInstance().player != null) {
                BetterIRCClient.sendMessage(formatted);
            } else {
                // The queue belongs to whichever bridge BetterIRCClient holds at this moment,
                // since the static listener keeps no reference to the bridge that created it.
                BetterIRCClient.getMessageBridge().queueMessage(formatted);
            }
        }

        @Override
        public void onConnect(ConnectEvent event) {
            BetterIRCClient.sendMessage("Connected to IRC!");
        }

        @Override
        public void onChannelInfo(ChannelInfoEvent event) {
            StringBuilder sb = new StringBuilder();
            sb.append("Channels:\n");

            // Each entry of the server's channel list becomes one line with its name and user
            // count, e.g. "#main (12 users)".
            for (ChannelListEntry entry : event.getList()) {
                String channelName = entry.getName();
                int userCount = entry.getUsers();
                sb.append(channelName).append(" (").append(userCount).append(" users)\n");
            }

            BetterIRCClient.sendMessage(sb.toString());
        }

        @Override
        public void onJoin(JoinEvent event) {
            User user = event.getUser();
            if (user == null) return;

            Channel channel = event.getChannel();
            BetterIRCClient.sendMessage(user.getNick() + " joined §e" + channel.getName());
        }

        @Override
        public void onPart(PartEvent event) {
            User user = event.getUser();
            if (user == null) return;

            Channel channel = event.getChannel();
            BetterIRCClient.sendMessage(user.getNick() + " left §e" + channel.getName());
        }

        @Override
        public void onQuit(QuitEvent event) {
            User user = event.getUser();
            if (user == null) return;

            BetterIRCClient.sendMessage(user.getNick() + " left the IRC server");
        }
    }
}
