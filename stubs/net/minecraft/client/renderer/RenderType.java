// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only a name, a draw mode and a vertex format, without the game's shader and texture state;
 * energySwirl ignores its u and v.
 */
public final class RenderType {
    private final String name;
    final VertexFormat.Mode mode;
    final VertexFormat format;

    private RenderType(String name, VertexFormat.Mode mode, VertexFormat format) {
        this.name = name;
        this.mode = mode;
        this.format = format;
    }

    /** eyes */
    public static RenderType m_110488_(ResourceLocation texture) { return new RenderType("eyes " + texture, VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY); }

    /** energySwirl */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) { return new RenderType("energy_swirl " + texture, VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY); }

    /** lines */
    public static RenderType m_110504_() { return new RenderType("lines", VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL); }

    @Override
    public String toString() { return name; }
}
