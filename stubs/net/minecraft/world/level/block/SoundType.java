// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** How a kind of block sounds; the laser plays its break sound when it removes one. */
public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRASS = of("grass");
    public static final SoundType SAND = of("sand");
    public static final SoundType SNOW = of("snow");
    public static final SoundType METAL = of("metal");
    public static final SoundType GRAVEL = of("gravel");
    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
    }

    private static SoundType of(String material) {
        return new SoundType(1.0F, 1.0F, SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + ".break")));
    }

    /** getBreakSound */
    public SoundEvent m_56775_() { return breakSound; }
    /** getVolume */
    public float m_56773_() { return volume; }
    /** getPitch */
    public float m_56774_() { return pitch; }
}
