/*
 * Draws laser beams as three nested, translucent square tubes, plus a fading disc for the
 * heat-vision shockwave, by filling a tesselator buffer and drawing it at once. The renderBeam
 * overloads fill in the configured color id and, for heat vision, the live heat ratio. The full
 * overload then asks getColor for one color per layer and calls drawSquareBeam from the outer
 * layer inward. drawSquareBeam builds each tube from squareOffset corners and drawSquareSide
 * quads, each vertex written through vertex. Both public draw methods change global blend and
 * depth state and reset it before returning.
 */
package com.lorlafen.laser.client.renderer;

import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.LaserState;
import com.lorlafen.laser.config.LaserConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class BeamRenderer {

    private BeamRenderer() {}

    public static void renderBeam(PoseStack poseStack, Vec3 start, Vec3 end,
                                  LaserMode laserMode, float partialTick, int eyeIndex) {
        // Falls back to the color id currently held in LaserConfig.runtimeColor.
        renderBeam(poseStack, start, end, laserMode, partialTick, eyeIndex, LaserConfig.runtimeColor);
    }

    public static void renderBeam(PoseStack poseStack, Vec3 start, Vec3 end,
                                  LaserMode laserMode, float partialTick, int eyeIndex, String colorId) {
        // Only HEAT_VISION reads the live heat ratio; every other mode passes 0, which makes
        // getColor skip the heat blend.
        renderBeam(poseStack, start, end, laserMode, partialTick, eyeIndex, colorId,
                laserMode == LaserMode.HEAT_VISION ? LaserState.getHeatRatio() : 0.0F);
    }

    public static void renderBeam(PoseStack poseStack, Vec3 start, Vec3 end,
                                  LaserMode laserMode, float partialTick, int eyeIndex,
                                  String colorId, float heatRatio) {
        double baseThickness = LaserConfig.runtimeThickness;
        // Keeps the configured thickness within 0.035–0.12, so 0.2 becomes 0.12 and 0.01 becomes
        // 0.035.
        baseThickness = Math.max(0.035, Math.min(0.12, baseThickness));

        float[] innerColor = getColor(laserMode, 0, colorId, heatRatio);
        float[] midColor = getColor(laserMode, 1, colorId, heatRatio);
        float[] outerColor = getColor(laserMode, 2, colorId, heatRatio);

        // Maps wall-clock time onto one full sine cycle every 2 seconds, so the pulse does not
        // depend on game ticks or partialTick.
        double time = (System.nanoTime() % 2_000_000_000L) / 2_000_000_000.0 * Math.PI * 2.0;
        float pulse = (float) Math.sin(time);
        // The pulse swings the mid and outer radii by ±4% (0.96–1.04) and the glow alpha by ±8%
        // (0.92–1.08).
        double pulseScale = 1.0 + pulse * 0.04;
        float alphaBoost = 1.0F + pulse * 0.08F;

        // With thickness 0.1, the core radius is 0.05, mid is about 0.079–0.085, and outer is
        // about 0.130–0.140; the core does not pulse.
        double coreRadius = baseThickness * 0.50;
        double midRadius = baseThickness * 0.82 * pulseScale;
        double outerRadius = baseThickness * 1.35 * pulseScale;

        RenderSystem.enableBlend();
        // SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO
        RenderSystem.blendFuncSeparate(770, 771, 1, 0);

        // Depth writes are off so a translucent layer does not hide the layers drawn after it, and
        // culling is off so quads show from both sides whatever their winding.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);

        // Drawn widest first and core last, so the fully opaque core blends over the glow; outer
        // alpha peaks near 0.367 and mid near 0.648.
        drawSquareBeam(poseStack, start, end, outerRadius, outerColor, 0.34F * alphaBoost);
        drawSquareBeam(poseStack, start, end, midRadius, midColor, 0.60F * alphaBoost);
        drawSquareBeam(poseStack, start, end, coreRadius, innerColor, 1.0F);

        // Puts depth writes, culling and the blend function back to defaults, so later rendering
        // is not left translucent or unculled.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private static void drawSquareBeam(PoseStack poseStack, Vec3 start, Vec3 end,
                                       double radius, float[] color, float alpha) {
        Vec3 direction = end.m_82546_(start);
        // Skips drawing when start and end nearly coincide, since the axis could not be normalized
        // into a usable direction.
        if (direction.m_82556_() < 0.00000001D) return;

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        Vec3 axis = direction.m_82541_();
        // A nearly vertical axis (|y| ≥ 0.999) switches the reference to the x axis, so u and v do
        // not collapse when the beam points straight up or down.
        Vec3 reference = Math.abs(axis.f_82480_) < 0.999D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 u = axis.m_82537_(reference).m_82541_();
        Vec3 v = axis.m_82537_(u).m_82541_();

        float r = (float) radius;
        // Corners at (±r, ±r) in the u/v plane give a square with half-width r, so each corner
        // lies r·√2 from the beam's center line.
        Vector3f a = squareOffset(u, v, -r, -r);
        Vector3f b = squareOffset(u, v,  r, -r);
        Vector3f c = squareOffset(u, v,  r,  r);
        Vector3f d = squareOffset(u, v, -r,  r);

        // Each layer is its own draw call of four side quads; the ends of the tube are left open.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        drawSquareSide(buffer, matrix, start, end, a, b, color, alpha);
        drawSquareSide(buffer, matrix, start, end, b, c, color, alpha);
        drawSquareSide(buffer, matrix, start, end, c, d, color, alpha);
        drawSquareSide(buffer, matrix, start, end, d, a, color, alpha);
        Tesselator.m_85913_().m_85914_();
    }

    /**
     * Combines the two side vectors into one world-space offset, scaled by uAmount along u and
     * vAmount along v.
     */
    private static Vector3f squareOffset(Vec3 u, Vec3 v, float uAmount, float vAmount) {
        return new Vector3f(
                (float) (u.f_82479_ * uAmount + v.f_82479_ * vAmount),
                (float) (u.f_82480_ * uAmount + v.f_82480_ * vAmount),
                (float) (u.f_82481_ * uAmount + v.f_82481_ * vAmount));
    }

    private static void drawSquareSide(BufferBuilder buffer, Matrix4f matrix,
                                       Vec3 start, Vec3 end,
                                       Vector3f offsetA, Vector3f offsetB,
                                       float[] color, float alpha) {
        // Both corner offsets are applied at start and at end, so the side runs the whole beam
        // length with a constant width.
        Vec3 a0 = start.m_82520_(offsetA.x, offsetA.y, offsetA.z);
        Vec3 a1 = start.m_82520_(offsetB.x, offsetB.y, offsetB.z);
        Vec3 b0 = end.m_82520_(offsetA.x, offsetA.y, offsetA.z);
        Vec3 b1 = end.m_82520_(offsetB.x, offsetB.y, offsetB.z);

        // Vertices go around the quad's edge (start corner A, start corner B, end corner B, end
        // corner A) so the quad does not fold into a bowtie.
        vertex(buffer, matrix, a0, color, alpha);
        vertex(buffer, matrix, a1, color, alpha);
        vertex(buffer, matrix, b1, color, alpha);
        vertex(buffer, matrix, b0, color, alpha);
    }

    /**
     * Alpha is capped at 1 because the pulse multiplier can lift a layer's alpha above its base
     * value.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, Vec3 pos, float[] color, float alpha) {
        buffer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
              .m_85950_(color[0], color[1], color[2], Math.min(1.0F, alpha))
              .m_5752_();
    }

    /**
     * Draws a flat, horizontal glowing disc at center that grows and brightens with heat and
     * wobbles with the fire tick, using additive blending.
     */
    public static void renderShockwave(PoseStack poseStack, Vec3 center, float partialTick) {
        long fireTick = LaserState.getFireTick();
        float heatRatio = LaserState.getHeatRatio();

        // At heat 0 and fireTick 0 the radius is 0.60; at full heat (fireTick ≥ 300) it moves
        // between 1.00 and 1.50 as the sine term swings ±0.25.
        float radius = (float) (0.60 + heatRatio * 0.65 + 0.25 * Math.sin(fireTick * 0.30));
        // Alpha runs from 0.25 when cold to 0.55 at full heat.
        float alpha = 0.25F + heatRatio * 0.30F;

        // Always uses the heat-vision mid-layer color, so the disc's tint follows heat whatever
        // mode is active.
        float[] color = getColor(LaserMode.HEAT_VISION, 1, LaserConfig.runtimeColor, heatRatio);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        // SRC_ALPHA, ONE (additive)
        RenderSystem.blendFunc(770, 1);
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);

        // The center vertex carries the alpha while every rim vertex has alpha 0, so the disc
        // fades from its center to its edge.
        buffer.m_252986_(matrix, (float) center.f_82479_, (float) center.f_82480_, (float) center.f_82481_)
              .m_85950_(color[0], color[1], color[2], alpha)
              .m_5752_();

        int segments = 20;
        // The loop runs up to segments inclusive, so the 21st rim vertex repeats the first and
        // closes the fan. The rim runs counter-clockwise seen from above, so the disc faces up
        // and face culling keeps it.
        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI * 2.0 * i / segments;
            float x = (float) (center.f_82479_ + radius * Math.cos(angle));
            float z = (float) (center.f_82481_ - radius * Math.sin(angle));

            buffer.m_252986_(matrix, x, (float) center.f_82480_, z)
                  .m_85950_(color[0], color[1], color[2], 0.0F)
                  .m_5752_();
        }

        // Only depth writes and blending are restored, because this method never turns culling
        // off.
        Tesselator.m_85913_().m_85914_();
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    /**
     * Returns an RGB triple for one layer: pass 0 is the core, 1 the mid glow, any other value the
     * outer glow. A null or unknown color id uses the red palette.
     */
    private static float[] getColor(LaserMode laserMode, int pass, String colorId, float heatRatio) {
        if (colorId == null) colorId = "red";

        float[] color;

        switch (colorId) {
            case "blue" -> color = palette(new float[]{0.08F, 0.35F, 1.00F}, new float[]{0.35F, 0.75F, 1.00F}, new float[]{0.03F, 0.16F, 0.90F}, pass);
            case "green" -> color = palette(new float[]{0.08F, 0.95F, 0.16F}, new float[]{0.35F, 1.00F, 0.45F}, new float[]{0.02F, 0.60F, 0.10F}, pass);
            case "yellow" -> color = palette(new float[]{1.00F, 0.70F, 0.03F}, new float[]{1.00F, 0.95F, 0.30F}, new float[]{0.85F, 0.35F, 0.00F}, pass);
            case "purple" -> color = palette(new float[]{0.58F, 0.08F, 1.00F}, new float[]{0.82F, 0.35F, 1.00F}, new float[]{0.32F, 0.02F, 0.72F}, pass);
            case "pink" -> color = palette(new float[]{1.00F, 0.08F, 0.58F}, new float[]{1.00F, 0.40F, 0.80F}, new float[]{0.80F, 0.02F, 0.35F}, pass);
            case "white" -> color = palette(new float[]{1.00F, 1.00F, 1.00F}, new float[]{1.00F, 1.00F, 1.00F}, new float[]{0.72F, 0.78F, 1.00F}, pass);
            case "black" -> color = palette(new float[]{0.01F, 0.01F, 0.01F}, new float[]{0.28F, 0.28F, 0.28F}, new float[]{0.16F, 0.16F, 0.16F}, pass);
            default -> color = palette(new float[]{1.00F, 0.08F, 0.03F}, new float[]{1.00F, 0.36F, 0.10F}, new float[]{0.85F, 0.02F, 0.00F}, pass);
        }

        // DESTRUCTION ignores the chosen color and always uses the fixed red-orange palette.
        if (laserMode == LaserMode.DESTRUCTION) {
            return palette(new float[]{1.00F, 0.10F, 0.00F}, new float[]{1.00F, 0.30F, 0.015F}, new float[]{0.52F, 0.025F, 0.00F}, pass);
        }

        // Heat vision blends linearly from the chosen color toward the heat palette. For example,
        // the blue core (0.08, 0.35, 1.00) at ratio 0.5 becomes (0.54, 0.225, 0.50).
        if (laserMode == LaserMode.HEAT_VISION && !(heatRatio <= 0.0F)) {
            float ratio = Math.max(0.0F, Math.min(1.0F, heatRatio));
            float[] heat = palette(new float[]{1.00F, 0.10F, 0.00F}, new float[]{1.00F, 0.30F, 0.015F}, new float[]{0.52F, 0.025F, 0.00F}, pass);

            return new float[]{color[0] + (heat[0] - color[0]) * ratio,
                    color[1] + (heat[1] - color[1]) * ratio,
                    color[2] + (heat[2] - color[2]) * ratio};
        }

        return color;
    }

    /**
     * Any pass other than 0 or 1 selects the outer color.
     */
    private static float[] palette(float[] core, float[] mid, float[] outer, int pass) {
        return switch (pass) {
            case 0 -> core;
            case 1 -> mid;
            default -> outer;
        };
    }
}
