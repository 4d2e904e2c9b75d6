/*
 * Client-side aim assist that turns the local player's view toward a living non-player entity
 * while LaserState is active, only in an integrated game with at most one player. tick first keeps
 * the tracked target if it is still valid. Otherwise, at most every three game ticks, it scans a
 * box along the look vector for the best-scoring unblocked candidate. smoothLook then moves yaw
 * and pitch a clamped fraction toward the target's eye. The tracked entity, its UUID and the tick
 * stamps are static state shared by recordTarget, clearTarget, getTrackedTarget and tick.
 */
package com.lorlafen.laser.client.aim;

import com.lorlafen.laser.common.LaserState;
import com.lorlafen.laser.config.LaserConfig;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AimAssistClient {
    private static final double MAX_TARGET_DISTANCE = 72.0D;
    /**
     * Minimum dot product between look and the unit direction to a target at aim level 1;
     * findTarget lowers it by up to 0.36, reaching 0.09 at level 50.
     */
    private static final double MIN_ALIGNMENT = 0.45D;
    private static final int SEARCH_INTERVAL_TICKS = 3;
    private static final int MAX_TARGET_CANDIDATES = 24;
    private static UUID lastTargetId;
    private static LivingEntity trackedEntity;

    private AimAssistClient() {
    }

    public static boolean isSingleplayer(Minecraft minecraft) {
        if (minecraft == null || !minecraft.m_91091_()) {
            return false;
        }
        IntegratedServer server = minecraft.m_91092_();
        return server != null && server.m_6846_() != null && server.m_6846_().m_11314_().size() <= 1;
    }

    public static void recordTarget(Entity entity) {
        // Players, non-living entities and entities failing m_6084_ are ignored and leave any
        // current target in place; resetting both stamps makes the next tick treat the new target
        // as fresh.
        if (entity instanceof LivingEntity living && !(entity instanceof Player) && entity.m_6084_()) {
            trackedEntity = living;
            lastTargetId = entity.m_20148_();
            lastTargetTick = Long.MIN_VALUE;
            lastSearchTick = Long.MIN_VALUE;
        }
    }

    public static void clearTarget() {
        lastTargetId = null;
        trackedEntity = null;
        lastTargetTick = Long.MIN_VALUE;
        lastSearchTick = Long.MIN_VALUE;
    }

    public static LivingEntity getTrackedTarget(ClientLevel level) {
        if (level == null || lastTargetId == null || trackedEntity == null) {
            return null;
        }
        if (trackedEntity.m_20193_() != level || !trackedEntity.m_6084_() || trackedEntity instanceof Player
                || !lastTargetId.equals(trackedEntity.m_20148_())) {
            clearTarget();
            return null;
        }
        return trackedEntity;
    }

    public static void tick(Minecraft minecraft, LocalPlayer player) {
        // Leaving this mode or losing the player also turns the runtime toggle off and resets the
        // level to 1, so assist must be re-enabled afterwards.
        if (player == null || !isSingleplayer(minecraft)) {
            LaserConfig.runtimeAimAssist = false;
            LaserConfig.runtimeAimLevel = 1;
            clearTarget();
            return;
        }
        if (!LaserConfig.runtimeAimAssist || minecraft.f_91080_ != null || !LaserState.isActive()) {
            return;
        }
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        Vec3 eye = player.m_20299_(1.0F);
        // The level is clamped to 1..50 and mapped to aimAmount 0..1; level 25 gives 24/49 ≈ 0.49
        // and a range of 32 + 0.49 × 40 ≈ 51.6 blocks, while level 50 reaches 72, equal to
        // MAX_TARGET_DISTANCE.
        int aimLevel = Math.max(1, Math.min(50, LaserConfig.runtimeAimLevel));
        float aimAmount = (aimLevel - 1) / 49.0F;
        double range = 32.0D + aimAmount * 40.0D;

        LivingEntity target = findTrackedTarget(level, player);
        long gameTime = level.m_46467_();
        // A search runs only without a valid tracked target and at most once per
        // SEARCH_INTERVAL_TICKS; Long.MIN_VALUE means no search yet and is checked first, so the
        // subtraction never sees it.
        if (target == null && (lastSearchTick == Long.MIN_VALUE || gameTime - lastSearchTick >= SEARCH_INTERVAL_TICKS)) {
            lastSearchTick = gameTime;
            Vec3 look = player.m_20154_();
            // The box runs from the eye to the point range along look, then m_82400_ is applied
            // with 5 at level 1 rising to 14 at level 50.
            AABB scanBox = new AABB(eye, eye.m_82549_(look.m_82490_(range))).m_82400_(5.0D + aimAmount * 9.0D);
            target = findTarget(level, player, eye, look, scanBox, range, aimAmount);
            if (target != null) {
                trackedEntity = target;
                lastTargetId = target.m_20148_();
            }
        }
        if (target == null) {
            return;
        }
        lastTargetTick = gameTime;
        smoothLook(player, eye, target.m_20299_(1.0F), aimAmount);
    }

    private static LivingEntity findTrackedTarget(ClientLevel level, LocalPlayer player) {
        LivingEntity target = trackedEntity;
        if (target == null || target == player || target instanceof Player) {
            if (target != null) clearTarget();
            return null;
        }
        if (target.m_20193_() != level || !target.m_6084_() || lastTargetId == null || !lastTargetId.equals(target.m_20148_())) {
            clearTarget();
            return null;
        }
        return target;
    }

    private static LivingEntity findTarget(ClientLevel level, LocalPlayer player, Vec3 eye, Vec3 look, AABB box, double range, float aimAmount) {
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        double minAlignment = MIN_ALIGNMENT - aimAmount * 0.36D;
        int checked = 0;

        for (LivingEntity entity : level.m_6443_(LivingEntity.class, box, target -> target != player && !(target instanceof Player) && target.m_6084_())) {
            if (++checked > MAX_TARGET_CANDIDATES) {
                break;
            }
            Vec3 targetEye = entity.m_20299_(1.0F);
            Vec3 delta = targetEye.m_82546_(eye);
            double distanceSq = delta.m_82556_();
            if (distanceSq < 0.04D || distanceSq > range * range) {
                continue;
            }
            Vec3 toTarget = delta.m_82541_();
            double alignment = look.m_82526_(toTarget);
            if (alignment < minAlignment) {
                continue;
            }
            // Skip targets hidden behind a block noticeably closer than the target itself
            BlockHitResult clip = level.m_45547_(new ClipContext(eye, targetEye, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            if (clip.m_6662_() != HitResult.Type.MISS && clip.m_82450_().m_82554_(eye) + 0.35D < Math.sqrt(distanceSq)) {
                continue;
            }
            // Lower scores win: distance plus misalignment weighted 10 at level 1 down to 5 at
            // level 50. At level 1, a target 10 away with alignment 0.8 scores 10 + 0.2 × 10 = 12
            // and beats one 8 away with alignment 0.5, which scores 8 + 5 = 13.
            double score = Math.sqrt(distanceSq) + (1.0D - alignment) * (10.0D - aimAmount * 5.0D);
            if (score < bestScore) {
                bestScore = score;
                best = entity;
            }
        }

        return best;
    }

    private static long lastTargetTick = Long.MIN_VALUE;
    private static long lastSearchTick = Long.MIN_VALUE;

    private static void smoothLook(LocalPlayer player, Vec3 eye, Vec3 targetEye, float aimAmount) {
        Vec3 delta = targetEye.m_82546_(eye);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        if (horizontal < 1.0E-5D) {
            return;
        }
        float yawTarget = (float) (Math.toDegrees(Math.atan2(delta.f_82481_, delta.f_82479_)) - 90.0D);
        float pitchTarget = (float) -Math.toDegrees(Math.atan2(delta.f_82480_, horizontal));
        // Each call moves a fraction lerp of the remaining angle, capped per axis; at level 1 a 30
        // degree yaw error gives 30 × 0.08 = 2.4, cut to the 2 degree cap, while at level 50 lerp
        // 0.9 gives 27, cut to 26.
        float lerp = 0.08F + aimAmount * 0.82F;
        float maxYaw = 2.0F + aimAmount * 24.0F;
        float maxPitch = 1.2F + aimAmount * 16.0F;
        // The yaw difference is wrapped so the turn takes the short way round; pitch needs no wrap
        // because it is clamped to ±90 below.
        float yawDelta = wrapDegrees(yawTarget - player.m_146908_());
        float pitchDelta = pitchTarget - player.m_146909_();
        float yawStep = Math.max(-maxYaw, Math.min(maxYaw, yawDelta * lerp));
        float pitchStep = Math.max(-maxPitch, Math.min(maxPitch, pitchDelta * lerp));

        player.m_146922_(player.m_146908_() + yawStep);
        player.m_146926_(Math.max(-90.0F, Math.min(90.0F, player.m_146909_() + pitchStep)));
    }

    /**
     * Maps any float into [-180, 180); for example 350 becomes -10 and -190 becomes 170.
     */
    private static float wrapDegrees(float value) {
        float result = value % 360.0F;
        if (result >= 180.0F) {
            result -= 360.0F;
        }
        if (result < -180.0F) {
            result += 360.0F;
        }
        return result;
    }
}
