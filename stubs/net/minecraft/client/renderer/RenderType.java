// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /** eyes */
    public static RenderType m_110488_(ResourceLocation texture) { return new RenderType("eyes " + texture); }

    /** energySwirl */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) { return new RenderType("energy_swirl " + texture); }

    @Override
    public String toString() { return name; }
}
