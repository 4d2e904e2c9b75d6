/*
 * Draws a small glowing square at each eye point EyeCalibrationData gives for an entity, facing
 * along the head's forward direction. render() raises a per-entity fade kept in FADE_IN by 0.12 on
 * each call with glowing set, up to 1. A call with glowing off drops that entry, so the glow fades
 * in again from zero next time. Size and brightness pulse with a sine of the clock. color() picks
 * the RGB, and vertex() writes each corner.
 */
package com.lorlafen.laser.client.effects;

import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.config.LaserConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Рисует свечение глаз: по одному billboard-кваду в каждой точке глаза, с плавным появлением
 * и пульсирующей яркостью.
 */
public final class GlowingEyesRenderer {

    private static final ResourceLocation WHITE_TEXTURE =
            new ResourceLocation("flawylaser", "textures/white.png");
    private static final RenderType EYE_GLOW = RenderType.m_110488_(WHITE_TEXTURE);
    /**
     * Keyed by entity UUID. An entry is removed only when render is called for that entity with
     * glowing off or with no client world.
     */
    private static final Map<UUID, Float> FADE_IN = new ConcurrentHashMap<>();

    private GlowingEyesRenderer() {
    }

    public static void render(Minecraft mc, PoseStack poseStack, Vec3 camera, Entity entity, float partialTick,
                               String color, String paintCode,
                               boolean glowing) {
        if (!glowing || mc == null || mc.f_91073_ == null || entity == null) {
            if (entity != null) FADE_IN.remove(entity.m_20148_());
            return;
        }

        Vec3[] starts = EyeCalibrationData.normalPaintStarts(entity, partialTick, paintCode);
        // With no eye points the method returns before the fade is touched, so the stored fade
        // neither grows nor resets.
        if (starts.length == 0) return;

        long now = System.nanoTime();
        UUID id = entity.m_20148_();
        // The fade grows per call, not per elapsed time. Calls 1 to 8 reach 0.96, and the ninth is
        // capped at 1.0.
        float fade = Math.min(1.0F, FADE_IN.getOrDefault(id, 0.0F) + 0.12F);
        FADE_IN.put(id, fade);

        // The clock is scaled to about 0.95 of real seconds, so one pulse cycle lasts roughly 6.6
        // seconds.
        double seconds = now * 9.5e-09D;
        float pulse = (float) (0.50D + 0.50D * Math.sin(seconds));
        // Alpha swings between 8% and 100% of the current fade, so a fully faded-in eye never goes
        // fully dark.
        float alpha = fade * (0.08F + 0.92F * pulse);
        // The radius is a half-width, so each square spans 0.072 to 0.080 blocks across as the
        // pulse moves.
        float radius = 0.036F + 0.004F * pulse;
        float[] rgb = color(color);

        Vec3 forward = EyeCalibrationData.headForward(entity);
        Vec3 right = EyeCalibrationData.headRight(entity);
        Vec3 up = forward.m_82537_(right).m_82541_();

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        // Ошибки при добавлении вершин глушатся, чтобы не прерывать отрисовку кадра.
        try {
            VertexConsumer buffer = bufferSource.m_6299_(EYE_GLOW);
            for (Vec3 start : starts) {
                // Each quad is nudged 0.008 forward from the eye point. The pose stack already
                // holds the camera translation, so the point stays in world coordinates.
                Vec3 center = start.m_82549_(forward.m_82490_(0.008D));
                Vec3 side = right.m_82490_(radius);
                Vec3 vertical = up.m_82490_(radius);
                // Corners go bottom-left, bottom-right, top-right, top-left. The v coordinate is 1
                // on the bottom edge, so the texture sits upright and all four corners share one
                // winding.
                vertex(buffer, matrix, normal, forward, center.m_82549_(side.m_82490_(-1.0)).m_82549_(vertical.m_82490_(-1.0)), 0.0F, 1.0F, rgb, alpha);
                vertex(buffer, matrix, normal, forward, center.m_82549_(side).m_82549_(vertical.m_82490_(-1.0)), 1.0F, 1.0F, rgb, alpha);
                vertex(buffer, matrix, normal, forward, center.m_82549_(side).m_82549_(vertical), 1.0F, 0.0F, rgb, alpha);
                vertex(buffer, matrix, normal, forward, center.m_82549_(side.m_82490_(-1.0)).m_82549_(vertical), 0.0F, 0.0F, rgb, alpha);
            }
            bufferSource.m_109912_(EYE_GLOW);
        } catch (RuntimeException e) {
        }
    }

    // Elements go in the render type's vertex order: position, colour, uv, overlay (none), light
    // (full bright) and the normal, which faces out of the head.
    private static void vertex(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal, Vec3 n, Vec3 p, float u, float v, float[] rgb, float a) {
        // Colour and alpha arrive as 0 to 1 floats and are scaled to 0 to 255 integers here.
        buffer.m_252986_(matrix, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_((int) (rgb[0] * 255.0F), (int) (rgb[1] * 255.0F), (int) (rgb[2] * 255.0F), (int) (a * 255.0F))
                .m_7421_(u, v)
                .m_86008_(655360)
                .m_85969_(15728880)
                .m_252939_(normal, (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                .m_5752_();
    }

    private static float[] color(String color) {
        // Only a non-null argument is lower-cased, so "Blue" matches but the config value must
        // already be lower case. Any unmatched name falls through to the red default.
        String c = color != null ? color.toLowerCase(Locale.ROOT) : LaserConfig.runtimeNormalEyeColor;
        return switch (c) {
            case "blue" -> new float[]{0.12F, 0.38F, 1.00F};
            case "green" -> new float[]{0.10F, 1.00F, 0.30F};
            case "yellow" -> new float[]{1.00F, 0.78F, 0.08F};
            case "pink" -> new float[]{1.00F, 0.20F, 0.65F};
            case "white" -> new float[]{1.00F, 1.00F, 1.00F};
            case "black" -> new float[]{0.16F, 0.16F, 0.20F};
            case "purple" -> new float[]{0.60F, 0.18F, 1.00F};
            default -> new float[]{1.00F, 0.08F, 0.08F};
        };
    }
}
