// Stand-in for YACL's Gson serializer: reads @SerialEntry fields leniently (JSON5), writes defaults when missing.
package dev.isxander.yacl3.config.v2.api.serializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.SerialEntry;

public class GsonConfigSerializerBuilder<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final ConfigClassHandler<T> config;
    private Path path;

    private GsonConfigSerializerBuilder(ConfigClassHandler<T> config) { this.config = config; }

    public static <T> GsonConfigSerializerBuilder<T> create(ConfigClassHandler<T> config) {
        return new GsonConfigSerializerBuilder<>(config);
    }

    public GsonConfigSerializerBuilder<T> setPath(Path path) {
        this.path = path;
        return this;
    }

    /**
     * The flag is ignored in this stub, unlike YACL, where it selects the JSON5 format; reading
     * here is lenient either way.
     */
    public GsonConfigSerializerBuilder<T> setJson5(boolean json5) { return this; }

    public Runnable build() { return this::load; }

    private void load() {
        T instance = config.instance();
        try {
            if (Files.notExists(path)) {
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(instance));
                return;
            }
            JsonObject json = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            for (Field field : instance.getClass().getFields()) {
                // Keys missing from the file leave their fields at their current values.
                if (field.isAnnotationPresent(SerialEntry.class) && json.has(field.getName())) {
                    field.set(instance, GSON.fromJson(json.get(field.getName()), field.getGenericType()));
                }
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("Could not load " + path, e);
        }
    }
}
