// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.material;

/** The stand-in's fluids are all source blocks. */
public record FluidState(Fluid fluid) {
    /** is */
    public boolean m_192917_(Fluid other) { return fluid == other; }

    /** isSource */
    public boolean m_76170_() { return fluid != Fluids.f_76191_; }
}
