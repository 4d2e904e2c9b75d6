// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleType implements ParticleOptions {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
        BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", name), this);
    }

    @Override
    public ParticleType m_6012_() { return this; }

    @Override
    public String toString() { return name; }
}
