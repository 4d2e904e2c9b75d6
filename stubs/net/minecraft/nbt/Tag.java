// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    /** getId: 10 for a compound, 9 for a list. */
    byte m_7060_();
}
