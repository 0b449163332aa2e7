// Stand-in for YACL's config handler: the config instance, its serializer and its screen.
package dev.isxander.yacl3.config.v2.api;

import java.lang.reflect.Field;
import java.util.function.Function;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.config.v2.api.autogen.AutoGen;
import dev.isxander.yacl3.config.v2.api.autogen.CustomDescription;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ConfigClassHandler<T> {
    private final T instance;
    private Runnable serializer;

    // Gson creates the instance with its no-argument constructor, so the fields hold their defaults
    private ConfigClassHandler(Class<T> configClass) { this.instance = new Gson().fromJson("{}", configClass); }

    /** The handler is its own builder here. */
    public static <T> ConfigClassHandler<T> createBuilder(Class<T> configClass) { return new ConfigClassHandler<>(configClass); }

    public ConfigClassHandler<T> id(Identifier id) { return this; }

    public ConfigClassHandler<T> serializer(Function<ConfigClassHandler<T>, Runnable> factory) {
        serializer = factory.apply(this);
        return this;
    }

    public ConfigClassHandler<T> build() { return this; }

    public T instance() { return instance; }

    public void load() { serializer.run(); }

    /** A screen that draws each @AutoGen option: its name, current value and description. */
    public YetAnotherConfigLib generateGui() {
        // This screen only draws text; YACL's generated screen has option widgets to edit.
        return parent -> new Screen() {
            @Override
            public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                JsonObject values = new Gson().toJsonTree(instance).getAsJsonObject();
                int y = 20;
                for (Field field : instance.getClass().getFields()) {
                    if (!field.isAnnotationPresent(AutoGen.class)) continue;
                    String line = field.getName() + ": " + values.get(field.getName()).getAsString() + " - "
                            + field.getAnnotation(CustomDescription.class).value();
                    graphics.text(Minecraft.getInstance().font, Component.literal(line), 10, y += 20, 0xFFFFFF, false);
                }
            }
        };
    }
}
