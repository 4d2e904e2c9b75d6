// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Keeps only the location, volume, pitch, looping flag and position; the source, random, delay,
 * attenuation and relative arguments are ignored, unlike the game's class.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final float pitch;
    private final boolean looping;
    private final double x;
    private final double y;
    private final double z;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping,
                               int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public ResourceLocation getLocation() { return location; }

    @Override
    public boolean isLooping() { return looping; }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s volume %.2f pitch %.2f%s at (%.1f, %.1f, %.1f)", location, volume, pitch, looping ? " looping" : "", x, y, z);
    }
}
