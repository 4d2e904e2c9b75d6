// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A name to value table, as the host's built-in registries are. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        return value;
    }

    /** get */
    public T m_7745_(ResourceLocation id) { return byId.get(id); }
}
