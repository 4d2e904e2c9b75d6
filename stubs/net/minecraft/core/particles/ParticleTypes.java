// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.core.particles;

/**
 * Declares eleven types, each a plain ParticleType; the host's class has many more, mostly
 * SimpleParticleType.
 */
public final class ParticleTypes {
    public static final ParticleType f_123744_ = new ParticleType("flame");
    public static final ParticleType f_123755_ = new ParticleType("large_smoke");
    public static final ParticleType f_123756_ = new ParticleType("lava");
    public static final ParticleType f_123762_ = new ParticleType("smoke");
    public static final ParticleType f_123772_ = new ParticleType("bubble");
    public static final ParticleType f_123777_ = new ParticleType("cloud");
    public static final ParticleType f_123795_ = new ParticleType("bubble_pop");
    public static final ParticleType f_123796_ = new ParticleType("poof");
    public static final ParticleType f_123804_ = new ParticleType("splash");
    public static final ParticleType f_175830_ = new ParticleType("white_ash");
    public static final ParticleType FLASH = new ParticleType("flash");

    private ParticleTypes() {}
}
