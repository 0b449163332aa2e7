/*
 * Draws a connection-status line above the chat input whenever the typed text starts with the
 * configured send prefix. At the start of each render-state extraction it reads the input box and
 * asks the client's message bridge whether it is connected. It then draws a green check with the
 * preferred channel, or a red cross with "Not Connected".
 */
package me.eren.betterirc.client.mixin;

import me.eren.betterirc.client.BetterIRCClient;
import me.eren.betterirc.client.MessageBridge;
import me.eren.betterirc.client.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin {
    /**
     * Shadowed so the mixin can read the chat input's text and position.
     */
    @Shadow protected EditBox input;

    @Unique
    private final Minecraft mc = Minecraft.getInstance();

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void onExtractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        String text = this.input.getValue();
        // The prefix is read from config every frame, so changes apply while the chat stays open.
        if (text.startsWith(ModConfig.HANDLER.instance().sendMessagePrefix)) {
            int x = this.input.getX();
            // Subtracting 12 pixels puts the status line just above the input; an input at y=200
            // draws it at y=188.
            int y = this.input.getY() - 12;

            MessageBridge messageBridge = BetterIRCClient.getMessageBridge();
            Component component;
            if (messageBridge.isConnected()) {
                String channel = messageBridge.getPreferredChannel();
                component = Component.literal("✔ ").withColor(0x00FF00)
                        .append(Component.literal("Connected - Channel: ").withColor(0xFFFFFF))
                        .append(Component.literal(channel).withColor(0xFFFF00));
            } else {
                component = Component.literal("❌ ").withColor(0xFF0000)
                        .append(Component.literal("Not Connected").withColor(0xFFFFFF));
            }

            graphics.text(mc.font, component, x, y, -1, true);
        }
    }
}
