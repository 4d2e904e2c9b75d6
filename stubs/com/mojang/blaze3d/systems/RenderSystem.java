// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.joml.Vector3f;

import net.minecraft.client.renderer.ShaderInstance;

/** Keeps the render state the mod sets and the vertices drawn, per batch name, as the pose placed them. */
public final class RenderSystem {
    private static final Map<String, List<Vector3f>> DRAWN = new LinkedHashMap<>();
    private static boolean blend;
    private static boolean depthMask = true;
    private static boolean cull = true;

    private RenderSystem() {}

    public static void recordDrawn(String name, List<Vector3f> vertices) { DRAWN.computeIfAbsent(name, n -> new ArrayList<>()).addAll(vertices); }

    /** The vertices drawn since the last call, by batch name. */
    public static Map<String, List<Vector3f>> takeVertices() {
        Map<String, List<Vector3f>> out = new LinkedHashMap<>(DRAWN);
        DRAWN.clear();
        return out;
    }

    /** True when blend, depth mask and culling are back to their defaults. */
    public static boolean isDefaultState() { return !blend && depthMask && cull; }

    public static boolean isCullEnabled() { return cull; }

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFunc(int src, int dst) {}
    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {}
    public static void defaultBlendFunc() {}
    public static void depthMask(boolean flag) { depthMask = flag; }
    public static void disableCull() { cull = false; }
    public static void enableCull() { cull = true; }
    public static void setShader(Supplier<ShaderInstance> shader) { shader.get(); }
}
