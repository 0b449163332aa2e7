// An example client that does the host's part for the mod (Fabric Loader, Minecraft, Mixin, Mod Menu) and no more.
package me.eren.betterirc.example;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.eren.betterirc.client.mixin.ChatScreenMixin;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class ExampleClient {
    /**
     * Registration in initialize and parsing in type must use this one dispatcher, or typed
     * commands find no nodes.
     */
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    /** Starts the game with the mod and joins a world, then types each line of standard input in the chat box. */
    public static void main(String[] args) throws Exception {
        initialize();
        // With "modmenu" only the config screen is drawn; no world is joined and standard input is
        // not read.
        if (args.length > 0 && args[0].equals("modmenu")) {
            openConfigScreen();
            return;
        }
        join();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        // Reading stops when readLine gives null at the end of input.
        for (String line = in.readLine(); line != null; line = in.readLine()) type(line);
    }

    /** Fabric Loader starts each client entrypoint, then Minecraft has the client commands registered. */
    public static void initialize() throws Exception {
        for (Object entrypoint : entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        // The registry access is null; listeners here must not need it.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null);
    }

    public static void join() {
        // Each join brings a new player, so its chat lines start empty.
        Minecraft.getInstance().player = new LocalPlayer();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, Minecraft.getInstance());
    }

    /** The chat screen shows the text, then Enter sends it as a command or a chat line. */
    public static void type(String text) {
        try {
            drawChatScreen(text);
            // The leading "/" is dropped before parsing, so "/irc list-users" runs "irc
            // list-users".
            if (text.startsWith("/")) {
                List<String> suggestions = suggestions(text);
                if (!suggestions.isEmpty()) System.out.println("Suggestions: " + String.join(" ", suggestions));
                DISPATCHER.execute(text.substring(1), null);
            } else if (ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(text)) {
                System.out.println("<Player> " + text);
            }
        } catch (Exception e) {
            // Errors are printed, never thrown. A handler's error arrives wrapped by
            // Method.invoke, so its cause is shown. A null message prints "Error: null".
            System.out.println("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
        }
    }

    public static List<String> suggestions(String command) throws Exception {
        // Throws StringIndexOutOfBoundsException on an empty string; the first character is always
        // dropped.
        return DISPATCHER.getCompletionSuggestions(command.substring(1), null).get();
    }

    /** Mixin's part: ChatScreenMixin's handler runs at the head of ChatScreen.extractRenderState. */
    public static GuiGraphicsExtractor drawChatScreen(String text) throws ReflectiveOperationException {
        // The instance initializer sets input before the handler reads it.
        ChatScreenMixin screen = new ChatScreenMixin() {
            {
                input = new EditBox();
                input.setValue(text);
            }
        };
        // Found by exact name and parameter types; a change in the handler's signature gives
        // NoSuchMethodException.
        Method handler = ChatScreenMixin.class.getDeclaredMethod("onExtractRenderState",
                GuiGraphicsExtractor.class, int.class, int.class, float.class, CallbackInfo.class);
        // Lets the call go through whatever the handler's access.
        handler.setAccessible(true);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Mouse at 0,0 and tick 0. The callback is not cancellable.
        handler.invoke(screen, graphics, 0, 0, 0f, new CallbackInfo("extractRenderState", false));
        return graphics;
    }

    /** Mod Menu opens the mod's config screen over a blank one. */
    public static GuiGraphicsExtractor openConfigScreen() throws Exception {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Only the first "modmenu" entrypoint is used; none throws IndexOutOfBoundsException.
        ModMenuApi modMenu = (ModMenuApi) entrypoints("modmenu").get(0);
        modMenu.getModConfigScreenFactory().create(new Screen()).extractRenderState(graphics, 0, 0, 0);
        return graphics;
    }

    // the entrypoints that fabric.mod.json names under the key
    private static List<Object> entrypoints(String key) throws Exception {
        // fabric.mod.json must be at the classpath root, or this throws NullPointerException.
        String mod = new String(ExampleClient.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), UTF_8);
        List<Object> entrypoints = new ArrayList<>();
        // A missing key gives a null array, which throws here. Each name must be a class with a
        // public no-argument constructor, and a new instance is made per call.
        for (JsonElement name : JsonParser.parseString(mod).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            entrypoints.add(Class.forName(name.getAsString()).getConstructor().newInstance());
        }
        return entrypoints;
    }
}
