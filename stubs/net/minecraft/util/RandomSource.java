// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.util;

/** The sounds the stand-in records draw no random numbers, so it holds none. */
public final class RandomSource {
    private RandomSource() {
    }

    /** create */
    public static RandomSource m_216327_() { return new RandomSource(); }
}
