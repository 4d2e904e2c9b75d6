// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return BuiltInRegistries.SOUND_EVENT.register(location, new SoundEvent(location));
    }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
