// Stand-in for Brigadier's command context: the arguments parsed, by name.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final Map<String, Object> arguments = new HashMap<>();

    public void withArgument(String name, Object value) { arguments.put(name, value); }

    /**
     * A missing name gives null here; Brigadier throws.
     */
    public <V> V getArgument(String name, Class<V> clazz) { return clazz.cast(arguments.get(name)); }
}
