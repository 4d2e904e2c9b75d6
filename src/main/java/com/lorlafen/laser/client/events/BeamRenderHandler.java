/*
 * Draws the laser visuals into the world at two render stages, deciding per stage what to draw.
 * After entities it paints glowing eyes for the local player and for every other player in
 * PacketGlowState. After translucent blocks it draws the local beam (ray-cast each frame from
 * calibrated eye offsets), eye particles, a red box around the aim-assist target, and every remote
 * beam from PacketBeamEffect. The static fields are shared state: a per-entity particle throttle
 * and a back-off timer that pauses the target box after a render failure. One instance is
 * registered on the Forge event bus by ClientSetupEvents.setup.
 */
package com.lorlafen.laser.client.events;

import com.lorlafen.laser.LorlafenLaser;
import com.lorlafen.laser.client.aim.AimAssistClient;
import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.client.effects.GlowingEyesRenderer;
import com.lorlafen.laser.client.renderer.BeamRenderer;
import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.LaserState;
import com.lorlafen.laser.config.LaserConfig;
import com.lorlafen.laser.network.PacketBeamEffect;
import com.lorlafen.laser.network.PacketGlowState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BeamRenderHandler {

    /**
     * Last particle-burst time in System.nanoTime units, keyed by entity UUID, so each entity
     * emits at most one burst per 45 ms. Stale entries are only pruned once the map grows past
     * 128.
     */
    private static final Map<UUID, Long> EYE_PARTICLE_TIMES = new HashMap<>();
    /**
     * The target box is skipped while System.nanoTime is below this value; a caught render failure
     * sets it 5 seconds ahead.
     */
    private static long ESP_RETRY_AFTER_NANOS;
    /**
     * Keeps the failure warning to one log line for the whole run, while the 5 second retry keeps
     * repeating.
     */
    private static boolean ESP_WARNING_EMITTED;

    @SubscribeEvent
    public void onRenderLevel(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        // Every other stage returns here, before the pose stack is touched.
        if (stage != RenderLevelStageEvent.Stage.AFTER_ENTITIES
                && stage != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Returning here is also before m_85836_, so no m_85849_ is owed.
        if (mc.f_91073_ == null) return;

        LocalPlayer player = mc.f_91074_;
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        float pt = event.getPartialTick();

        PoseStack poseStack = event.getPoseStack();
        // m_85836_ here and m_85849_ at the end bracket every draw in this handler, so any new
        // early return added below must still reach m_85849_.
        poseStack.m_85836_();
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        if (player != null) {
            // Eye particles for the local player are only spawned when this is false.
            boolean firstPerson = mc.f_91066_.m_92176_().m_90612_();
            // The local beam is drawn from local state (LaserState, LaserConfig, calibration), not
            // from packets, and only while LaserState reports active.
            if (stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                    && LaserConfig.runtimeVisualEffects
                    && LaserState.isActive()) {
                renderLocalBeam(mc, player, poseStack, pt);
                if (!firstPerson) {
                    spawnEyeParticles(mc, player, pt, EyeCalibrationData.getLaserEyeOffsets());
                }
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                // The local player's eyes go through the same renderer as remote ones, but the
                // glow flag comes from local calibration instead of being forced on.
                GlowingEyesRenderer.render(mc, poseStack, camPos, player, pt,
                        LaserConfig.runtimeNormalEyeColor,
                        EyeCalibrationData.getNormalEyePaint(),
                        EyeCalibrationData.isGlowingEyes());
            }
            if (stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                    && LaserConfig.runtimeVisualEffects) {
                renderAimTargetEsp(mc, poseStack);
            }
        }

        // Stays null when there is no local player, in which case neither remote loop below skips
        // any entry.
        UUID localId = player == null ? null : player.m_20148_();

        if (stage == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                && LaserConfig.runtimeVisualEffects) {
            // One timestamp for all beams, so every packet-positioned beam in this frame is placed
            // at the same instant.
            long now = System.nanoTime();
            for (PacketBeamEffect.ClientBeam beam : PacketBeamEffect.getClientBeams()) {
                // The local player's own beam is already drawn by renderLocalBeam; without this
                // skip it would appear twice.
                if (localId != null && localId.equals(beam.shooterId)) continue;
                // A loaded shooter gets its beam recomputed from its current head pose; otherwise
                // the positions carried by the packet entry are used, and no particles are
                // spawned.
                Entity shooter = findEntityByUuid(mc, beam.shooterId);
                if (shooter != null) {
                    renderEntityBeam(mc, shooter, poseStack, camPos, pt, beam.mode,
                            beam.color, beam.heatRatio, beam.laserOffset, beam.normalOffset,
                            beam.glowingEyes);
                } else {
                    renderTwoEyeBeam(poseStack,
                            beam.renderStartLeft(now),
                            beam.renderStartRight(now),
                            beam.renderEnd(now),
                            beam.mode, pt, beam.color, beam.heatRatio);
                }
            }
        }

        // Remote glowing eyes are drawn whatever the local camera view, as remote beams are.
        if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            // Unlike the local call above, remote eyes always pass true for the glow flag, and
            // entries whose player is not loaded are skipped.
            for (PacketGlowState.State state : PacketGlowState.getStates()) {
                if (localId != null && localId.equals(state.playerId)) continue;
                Entity e = findEntityByUuid(mc, state.playerId);
                if (e == null) continue;
                GlowingEyesRenderer.render(mc, poseStack, camPos, e, pt, state.normalColor,
                        state.normalPaint, true);
            }
        }
        poseStack.m_85849_();
    }

    private static void renderAimTargetEsp(Minecraft mc, PoseStack poseStack) {
        // The box is only drawn in singleplayer with aim assist switched on.
        if (!AimAssistClient.isSingleplayer(mc) || !LaserConfig.runtimeAimAssist || mc.f_91073_ == null) {
            return;
        }

        LivingEntity target = AimAssistClient.getTrackedTarget(mc.f_91073_);
        // No box for a missing target or one that fails m_6084_.
        if (target == null || !target.m_6084_()) {
            return;
        }

        long now = System.nanoTime();
        // Back-off window after an earlier failure; nothing is attempted until it has passed.
        if (now < ESP_RETRY_AFTER_NANOS) {
            return;
        }

        try {
            AABB box = target.m_20191_().m_82400_(0.08D);
            RenderType lineType = RenderType.m_110504_();

            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
            Matrix4f pose = poseStack.m_85850_().m_252922_();

            // Strong red
            float r = 1.0F;
            float g = 0.025F;
            float b = 0.025F;
            float a = 0.95F;

            // Twelve edges: the first four form a loop at the f_82290_ side, the next four the
            // same loop at the f_82293_ side, and the last four join matching corners of the two
            // loops.
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82289_, box.f_82290_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82291_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82290_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82291_, box.f_82292_, box.f_82290_, box.f_82288_, box.f_82292_, box.f_82290_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82288_, box.f_82292_, box.f_82290_, box.f_82288_, box.f_82289_, box.f_82290_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82288_, box.f_82289_, box.f_82293_, box.f_82291_, box.f_82289_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82291_, box.f_82289_, box.f_82293_, box.f_82291_, box.f_82292_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82291_, box.f_82292_, box.f_82293_, box.f_82288_, box.f_82292_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82288_, box.f_82292_, box.f_82293_, box.f_82288_, box.f_82289_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82288_, box.f_82289_, box.f_82290_, box.f_82288_, box.f_82289_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82291_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82289_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82291_, box.f_82292_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_, r, g, b, a);
            drawAimLine(poseStack, pose, bufferSource, lineType, box.f_82288_, box.f_82292_, box.f_82290_, box.f_82288_, box.f_82292_, box.f_82293_, r, g, b, a);

        } catch (RuntimeException e) {
            // 5_000_000_000 ns is 5 seconds, after which the next frame tries again.
            ESP_RETRY_AFTER_NANOS = System.nanoTime() + 5_000_000_000L;
            if (!ESP_WARNING_EMITTED) {
                ESP_WARNING_EMITTED = true;
                LorlafenLaser.LOGGER.warn("Aim ESP disabled temporarily on this renderer: {}", e.toString());
            }
        }
    }

    private static void drawAimLine(PoseStack poseStack, Matrix4f pose, MultiBufferSource.BufferSource bufferSource,
                                    RenderType lineType, double ax, double ay, double az,
                                    double bx, double by, double bz,
                                    float r, float g, float b, float a) {
        // Each segment fetches the consumer again and ends with the call for lineType, so every
        // edge goes through the same three steps.
        // Both ends carry the segment's direction as their normal, as the lines render type needs.
        Vec3 normal = new Vec3(bx - ax, by - ay, bz - az).m_82541_();
        // Normal matrix and consumer are read from the current pose for every segment, so they
        // match the pose matrix passed in.
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        VertexConsumer lines = bufferSource.m_6299_(lineType);
        lines.m_252986_(pose, (float) ax, (float) ay, (float) az)
                .m_85950_(r, g, b, a)
                .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
        lines.m_252986_(pose, (float) bx, (float) by, (float) bz)
                .m_85950_(r, g, b, a)
                .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
        bufferSource.m_109912_(lineType);
    }

    private static void renderLocalBeam(Minecraft mc, LocalPlayer player,
                                        PoseStack poseStack, float pt) {
        // Eye offsets come from calibration; beam starts and head direction are then derived from
        // the player's current pose and partial tick.
        double[] laserOffset = EyeCalibrationData.getLaserEyeOffsets();
        Vec3[] eyes = EyeCalibrationData.laserStarts(player, pt, laserOffset);
        // Midpoint of the two eye starts, computed as their sum times 0.5; the ray is cast from
        // here so both beams share one hit point.
        Vec3 faceMid = eyes[0].m_82549_(eyes[1]).m_82490_(0.5);

        Vec3 lookVec = EyeCalibrationData.headForward(player);
        // Configured length clamped to 10..256 blocks: 500 gives 256, 4 gives 10, 64 stays 64.
        double maxDist = Math.max(10.0, Math.min(256.0, LaserConfig.runtimeBeamLength));
        Vec3 end = faceMid.m_82549_(lookVec.m_82490_(maxDist));

        // The ray ignores fluids, and the player is passed as the context entity.
        ClipContext ctx = new ClipContext(faceMid, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player);
        BlockHitResult bhr = mc.f_91073_.m_45547_(ctx);

        // On a miss the beams run the full clamped length.
        Vec3 hitPos = (bhr.m_6662_() == HitResult.Type.MISS) ? end : bhr.m_82450_();

        LaserMode mode = LaserState.getActiveMode();
        renderTwoEyeBeam(poseStack, eyes[0], eyes[1], hitPos, mode, pt,
                LaserConfig.runtimeColor, LaserState.getHeatRatio());

        // The shockwave is centred on the hit point, or on the far end on a miss.
        if (LaserState.isOvercharged()) {
            BeamRenderer.renderShockwave(poseStack, hitPos, pt);
        }
    }

    /**
     * Same ray-cast as renderLocalBeam, but with the shooter's pose and the packet's offsets,
     * mode, color and heat; the length still comes from local config.
     */
    private static void renderEntityBeam(Minecraft mc, Entity shooter, PoseStack poseStack,
                                         Vec3 camPos, float pt, LaserMode mode,
                                         String color, float heatRatio,
                                         double[] laserOffset, double[] normalOffset,
                                         boolean glowingEyes) {
        Vec3[] eyes = EyeCalibrationData.laserStarts(shooter, pt, laserOffset);

        Vec3 faceMid = eyes[0].m_82549_(eyes[1]).m_82490_(0.5);

        Vec3 lookVec = EyeCalibrationData.headForward(shooter);
        double maxDist = Math.max(10.0, Math.min(256.0, LaserConfig.runtimeBeamLength));
        Vec3 endPoint = faceMid.m_82549_(lookVec.m_82490_(maxDist));

        ClipContext ctx = new ClipContext(faceMid, endPoint,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, shooter);
        BlockHitResult bhr = mc.f_91073_.m_45547_(ctx);

        Vec3 hitPos = (bhr.m_6662_() == HitResult.Type.MISS) ? endPoint : bhr.m_82450_();
        renderTwoEyeBeam(poseStack, eyes[0], eyes[1], hitPos, mode, pt, color, heatRatio);
        // Remote shooters get particles in any camera view, subject to the per-entity throttle.
        spawnEyeParticles(mc, shooter, pt, laserOffset);
    }

    private static void spawnEyeParticles(Minecraft mc, Entity entity, float pt,
                                          double[] laserOffset) {
        if (mc.f_91073_ == null || !LaserConfig.runtimeVisualEffects
                || LaserConfig.runtimeParticleIntensity <= 0 || entity == null) {
            return;
        }

        UUID id = entity.m_20148_();
        long now = System.nanoTime();
        // 45 ms between bursts, so at most about 22 bursts per second per entity.
        long interval = 45_000_000L;
        long last = EYE_PARTICLE_TIMES.getOrDefault(id, 0L);
        if (now - last < interval) {
            return;
        }
        EYE_PARTICLE_TIMES.put(id, now);
        // Only entries older than 2 seconds are removed, so the map may stay above 128 entries
        // while that many entities are still emitting.
        if (EYE_PARTICLE_TIMES.size() > 128) {
            EYE_PARTICLE_TIMES.entrySet().removeIf(entry -> now - entry.getValue() > 2_000_000_000L);
        }

        Vec3 look = EyeCalibrationData.headForward(entity);

        Vec3[] eyes = EyeCalibrationData.laserStarts(entity, pt, laserOffset);
        // Phase advances 1.2 radians every 100 ms (1e8 ns × 1.2e-8), driving the swirl offsets
        // below.
        double animation = now * 1.2e-8D;
        for (int i = 0; i < eyes.length; i++) {
            Vec3 eye = eyes[i];
            // First eye drifts toward -1 on x, every later eye toward +1.
            double side = i == 0 ? -1 : 1;
            // Swirl offsets stay within ±0.018 blocks; the i-based phase shift keeps the two eyes
            // out of step.
            double swirl = Math.sin(animation + i * 2.1D) * 0.018D;
            double swirlZ = Math.cos(animation * 1.17D + i) * 0.018D;
            // Four particles per eye start each burst, each placed progressively higher above the
            // eye (0, 0.025, 0.060, 0.100) and drifting upward.
            mc.f_91073_.m_7106_(ParticleTypes.f_123744_,
                    eye.f_82479_ + swirl, eye.f_82480_, eye.f_82481_ + swirlZ,
                    look.f_82479_ * 0.025 + side * 0.008,
                    0.035 + Math.abs(look.f_82480_) * 0.020,
                    look.f_82481_ * 0.025);
            mc.f_91073_.m_7106_(ParticleTypes.f_123744_,
                    eye.f_82479_ - swirlZ, eye.f_82480_ + 0.025, eye.f_82481_ + swirl,
                    look.f_82479_ * 0.018,
                    0.055,
                    look.f_82481_ * 0.018);
            mc.f_91073_.m_7106_(ParticleTypes.f_123762_,
                    eye.f_82479_, eye.f_82480_ + 0.060, eye.f_82481_,
                    look.f_82479_ * 0.010,
                    0.045,
                    look.f_82481_ * 0.010);
            mc.f_91073_.m_7106_(ParticleTypes.f_123755_,
                    eye.f_82479_, eye.f_82480_ + 0.100, eye.f_82481_,
                    0.0,
                    0.025,
                    0.0);
        }
    }

    /**
     * Linear scan over m_104735_; it runs once per remote beam and glow state each frame, so cost
     * grows with entity count times entry count.
     */
    private static Entity findEntityByUuid(Minecraft mc, UUID uuid) {
        if (uuid == null || mc.f_91073_ == null) return null;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (uuid.equals(e.m_20148_())) return e;
        }
        return null;
    }

    private static void renderTwoEyeBeam(PoseStack poseStack, Vec3 leftEye, Vec3 rightEye, Vec3 end,
                                         LaserMode mode, float pt, String color, float heatRatio) {
        // Both beams end at the same point; the 0 and 1 arguments tell BeamRenderer which eye each
        // one starts from.
        BeamRenderer.renderBeam(poseStack, leftEye, end, mode, pt, 0, color, heatRatio);
        BeamRenderer.renderBeam(poseStack, rightEye, end, mode, pt, 1, color, heatRatio);
    }
}
