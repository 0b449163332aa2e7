/*
 * Declares the mod's settings as annotated public fields that YACL both saves as JSON5 and turns
 * into a config screen, with HANDLER holding the one shared instance read by the client code.
 */
package me.eren.betterirc.client;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.SerialEntry;
import dev.isxander.yacl3.config.v2.api.autogen.AutoGen;
import dev.isxander.yacl3.config.v2.api.autogen.CustomDescription;
import dev.isxander.yacl3.config.v2.api.autogen.IntField;
import dev.isxander.yacl3.config.v2.api.autogen.StringField;
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

public class ModConfig {

    /**
     * Settings live in irc_config.json5 in the Fabric config directory; BetterIRCClient calls load
     * at client init, and instance() returns the loaded values.
     */
    public static ConfigClassHandler<ModConfig> HANDLER = ConfigClassHandler.createBuilder(ModConfig.class).id(
            Identifier.fromNamespaceAndPath("better-irc", "config")
    ).serializer(config -> GsonConfigSerializerBuilder.create(config)
            .setPath(FabricLoader.getInstance().getConfigDir().resolve("irc_config.json5"))
            .setJson5(true)
            .build()
    ).build();

    /**
     * Checked on every server join and every chat send, so turning it off stops new connections
     * and prefix handling but leaves an open connection as it is.
     */
    @AutoGen(category = "better-irc")
    @CustomDescription("Toggles the mod, you may need to disconnect or reconnect manually after toggling this")
    @dev.isxander.yacl3.config.v2.api.autogen.Boolean
    @SerialEntry public boolean enabled = true;

    @AutoGen(category = "better-irc")
    @CustomDescription("IRC server IP")
    @StringField
    @SerialEntry public String serverIP = "0.0.0.0";

    @AutoGen(category = "better-irc")
    @CustomDescription("IRC server port")
    @IntField
    @SerialEntry public int serverPort = 6667;

    @AutoGen(category = "better-irc")
    @CustomDescription("The channel to connect to")
    @StringField
    @SerialEntry public String channel = "#main";

    @AutoGen(category = "better-irc")
    @CustomDescription("Nickname shown to everyone, the IRC server may reject duplicate nicknames")
    @StringField
    @SerialEntry public String nickname = "";

    /**
     * Chat starting with this text is sent to IRC with the prefix stripped, so "-hello" sends
     * "hello"; an empty prefix matches every message, sending all chat to IRC.
     */
    @AutoGen(category = "better-irc")
    @CustomDescription("Starting your message with the prefix will send it to the IRC chat")
    @StringField
    @SerialEntry public String sendMessagePrefix = "-";
}
