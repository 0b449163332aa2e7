/*
 * Defines the link between game chat and an IRC bot: connection lifecycle, sending to a preferred
 * channel, and queueing of lines received offline.
 */
package me.eren.betterirc.client;

import java.util.List;

import org.pircbotx.PircBotX;

public interface MessageBridge {

    PircBotX getBot();

    void connect();

    void disconnect();

    boolean isConnected();

    void sendMessage(String message);

    String getPreferredChannel();

    void setPreferredChannel(String channel);

    List<String> getQueuedMessages();

    void queueMessage(String message);
}
