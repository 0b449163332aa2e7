/*
 * Registers the client-side /irc command tree, whose handlers each fetch the bridge
 * BetterIRCClient currently holds, so a reconnect is seen at once. Handlers send LIST, JOIN and
 * PART requests straight through the PircBotX instance, and the server's replies are shown later
 * by the bridge's event listener. The preferred channel, which decides where prefixed chat goes,
 * is changed only by join-channel and set-channel.
 */
package me.eren.betterirc.client;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Set;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import org.pircbotx.Channel;
import org.pircbotx.PircBotX;
import org.pircbotx.User;

public class Commands {

    /**
     * Suggests channels the bot currently tracks whose names start with the typed text, ignoring
     * case, so "#ma" offers "#Main". With no bridge, no connection or no bot it offers nothing but
     * still returns a completed future.
     */
    private static final SuggestionProvider<FabricClientCommandSource> JOINED_CHANNELS_SUGGESTION = (context, builder) -> {
        MessageBridge bridge = BetterIRCClient.getMessageBridge();

        if (bridge != null && bridge.isConnected() && bridge.getBot() != null) {
            String input = builder.getRemaining().toLowerCase();

            for (Channel channel : bridge.getBot().getUserChannelDao().getAllChannels()) {
                String channelName = channel.getName();
                if (channelName.toLowerCase().startsWith(input)) {
                    builder.suggest(channelName);
                }
            }
        }

        return builder.buildFuture();
    };

    // an IRC channel's name, which ends at the first space
    private static final ArgumentType<String> CHANNEL_NAME = reader -> {
        // A split limit of 2 keeps everything before the first space, so remaining input "#mc
        // secret" yields "#mc", and input with no space yields all of it.
        String channel = reader.getRemaining().split(" ", 2)[0];
        // Moving the cursor by exactly the consumed length leaves " secret" in the reader for the
        // password argument; input starting with a space gives an empty name and no cursor move.
        reader.setCursor(reader.getCursor() + channel.length());
        return channel;
    };

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register(((dispatcher, commandRegistryAccess) -> {
            dispatcher.register(ClientCommands.literal("irc")
                    .then(ClientCommands.literal("reconnect")
                            .executes(context -> {
                                MessageBridge bridge = BetterIRCClient.getMessageBridge();

                                if (bridge != null) {
                                    bridge.disconnect();
                                }

                                // A new IRCMessageBridge rereads server, port, channel and
                                // nickname from the config, so edits take effect here;
                                // setMessageBridge returns what it stores, which lets the result
                                // be connected directly.
                                bridge = BetterIRCClient.setMessageBridge(new IRCMessageBridge());
                                bridge.connect();
                                return 1;
                            })
                    )
                    .then(ClientCommands.literal("list-channels")
                            .executes(context -> {
                                MessageBridge bridge = BetterIRCClient.getMessageBridge();
                                // Only the LIST request is sent here; the list is printed when the
                                // server's reply reaches the listener's onChannelInfo.
                                bridge.getBot().sendIRC().listChannels();
                                BetterIRCClient.sendMessage("Requesting channel list...");
                                return 1;
                            })
                    )
                    .then(ClientCommands.literal("list-users")
                            .executes(context -> {
                                MessageBridge bridge = BetterIRCClient.getMessageBridge();
                                PircBotX bot = bridge.getBot();
                                // Users come from the bot's channel cache for the preferred
                                // channel; the header shows the name in yellow (§e) then resets
                                // (§r), and each nick is followed by a space.
                                Set<User> users = bot.getUserChannelDao().getChannel(bridge.getPreferredChannel()).getUsers();
                                StringBuilder userList = new StringBuilder("Users in §e" + bridge.getPreferredChannel() + "§r: ");
                                for (User user : users) {
                                    userList.append(user.getNick()).append(" ");
                                }
                                BetterIRCClient.sendMessage(userList.toString());
                                return 1;
                            })
                    )
                    .then(ClientCommands.literal("join-channel")
                            .then(ClientCommands.argument("channel", CHANNEL_NAME)
                                    .executes(context -> {
                                        MessageBridge bridge = BetterIRCClient.getMessageBridge();
                                        String channel = StringArgumentType.getString(context, "channel");
                                        bridge.getBot().sendIRC().joinChannel(channel);
                                        // The preferred channel switches right after the JOIN
                                        // request is sent, without waiting for confirmation, so
                                        // prefixed chat goes here from now on.
                                        bridge.setPreferredChannel(channel);
                                        BetterIRCClient.sendMessage("Joining channel...");
                                        return 1;
                                    })
                                    .then(ClientCommands.argument("password", StringArgumentType.greedyString())
                                            .executes(context -> {
                                                MessageBridge bridge = BetterIRCClient.getMessageBridge();
                                                String channel = StringArgumentType.getString(context, "channel");
                                                String password = StringArgumentType.getString(context, "password");
                                                // The greedy password takes the rest of the line
                                                // after the channel name, spaces included, and is
                                                // sent as the JOIN key.
                                                bridge.getBot().sendIRC().joinChannel(channel, password);
                                                bridge.setPreferredChannel(channel);
                                                BetterIRCClient.sendMessage("Joining channel...");
                                                return 1;
                                            })
                                    )
                            )
                    )
                    .then(ClientCommands.literal("leave-channel")
                            .then(ClientCommands.argument("channel", StringArgumentType.greedyString())
                                    .suggests(JOINED_CHANNELS_SUGGESTION)
                                    .executes(context -> {
                                        MessageBridge bridge = BetterIRCClient.getMessageBridge();
                                        String channelName = StringArgumentType.getString(context, "channel");

                                        PircBotX bot = bridge.getBot();
                                        // The channel is fetched only after containsChannel
                                        // confirms the bot knows it, so an unknown name is
                                        // reported and the command returns 0 instead of 1.
                                        Channel channel = bot.getUserChannelDao().containsChannel(channelName)
                                                ? bot.getUserChannelDao().getChannel(channelName) : null;

                                        if (channel == null) {
                                            BetterIRCClient.sendMessage("Channel not found.");
                                            return 0;
                                        }

                                        // Parting leaves the preferred channel untouched, so it
                                        // may still name this channel until join-channel or
                                        // set-channel changes it.
                                        channel.send().part("Disconnecting.");
                                        BetterIRCClient.sendMessage("Leaving channel...");
                                        return 1;
                                    })
                            )
                    )
                    .then(ClientCommands.literal("set-channel")
                            .then(ClientCommands.argument("channel", StringArgumentType.greedyString())
                                    .suggests(JOINED_CHANNELS_SUGGESTION)
                                    .executes(context -> {
                                        MessageBridge bridge = BetterIRCClient.getMessageBridge();
                                        String channelName = StringArgumentType.getString(context, "channel");
                                        // Only the send target changes: no JOIN is sent and the
                                        // name is not checked against joined channels, so any text
                                        // is accepted.
                                        bridge.setPreferredChannel(channelName);
                                        BetterIRCClient.sendMessage("Set preferred channel to §e" + channelName + "§r.");
                                        return 1;
                                    })
                            )
                    )
            );
        }));
    }
}
