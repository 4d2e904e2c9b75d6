/*
 * Turns an entity's view into starting points for its beams. basis derives forward, right and up
 * vectors from yaw and pitch. calibratedOrigin moves the entity's eye point along them by clamped
 * offsets, and calibratedEyeStarts and calibratedCenter build on it. twoEyeStarts instead spaces
 * two points from a given center and direction.
 */
package com.lorlafen.laser.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class BeamGeometry {
    /**
     * Used by twoEyeStarts: each eye sits this far to one side of the center (0.18 apart in all)
     * and this far ahead of it.
     */
    public static final double EYE_SPACING = 0.090D;
    public static final double MUZZLE_DISTANCE = 0.300D;

    private BeamGeometry() {
    }

    /**
     * Offsets are read as right, up and forward in that order; missing entries count as 0, and
     * each is clamped by safe, so {1.0, NaN} gives right 0.65, up 0 and forward 0.
     */
    public static Vec3 calibratedOrigin(Entity entity, double[] offset) {
        Vec3 origin = entity.m_20299_(1.0F);
        Basis basis = basis(entity);
        double right = offset != null && offset.length > 0 ? safe(offset[0]) : 0.0D;
        double up = offset != null && offset.length > 1 ? safe(offset[1]) : 0.0D;
        double forward = offset != null && offset.length > 2 ? safe(offset[2]) : 0.0D;
        return origin.m_82549_(basis.right.m_82490_(right)).m_82549_(basis.up.m_82490_(up)).m_82549_(basis.forward.m_82490_(forward));
    }

    public static Vec3 headDirection(Entity entity) {
        return basis(entity).forward;
    }

    public static Vec3[] calibratedEyeStarts(Entity entity, double[] offset) {
        // Six or more values place each eye on its own: entries 0–2 for the first eye and 3–5 for
        // the second. Otherwise both eyes sit 0.045 either side of one origin, left eye first.
        if (offset != null && offset.length >= 6) {
            return new Vec3[] {
                    calibratedOrigin(entity, new double[] {safe(offset[0]), safe(offset[1]), safe(offset[2])}),
                    calibratedOrigin(entity, new double[] {safe(offset[3]), safe(offset[4]), safe(offset[5])})
            };
        }

        Vec3 center = calibratedOrigin(entity, offset);
        Vec3 right = basis(entity).right.m_82490_(0.045D);
        return new Vec3[] {center.m_82549_(right.m_82490_(-1.0D)), center.m_82549_(right)};
    }

    public static Vec3 calibratedCenter(Entity entity, double[] offset) {
        Vec3[] eyes = calibratedEyeStarts(entity, offset);
        // The center is the midpoint of the two eye starts.
        return eyes[0].m_82549_(eyes[1]).m_82490_(0.5D);
    }

    private static Basis basis(Entity entity) {
        double yaw = Math.toRadians(entity.m_146908_());
        double pitch = Math.toRadians(entity.m_146909_());
        double cp = Math.cos(pitch);
        // Yaw 0 and pitch 0 give forward (0, 0, 1); pitch 90 gives (0, -1, 0).
        Vec3 forward = new Vec3(-Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp).m_82541_();

        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
        // When forward is straight up or down, right comes out near zero, so the x axis stands in
        // for it.
        if (right.m_82556_() < 1.0E-8D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }

        Vec3 up = forward.m_82537_(right).m_82541_();
        return new Basis(forward, right, up);
    }

    private static double safe(double value) {
        // Clamps to ±0.65 and turns NaN or an infinite value into 0.
        return Double.isFinite(value) ? Math.max(-0.65D, Math.min(0.65D, value)) : 0.0D;
    }

    /**
     * Places the two starts 0.09 either side of center and 0.3 ahead along direction, falling back
     * to the x axis as the side vector when direction is vertical.
     */
    public static Vec3[] twoEyeStarts(Vec3 center, Vec3 direction) {
        Vec3 dir = direction.m_82541_();
        Vec3 side = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(dir);
        if (side.m_82556_() < 1.0E-8D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            side = side.m_82541_();
        }

        Vec3 base = dir.m_82490_(MUZZLE_DISTANCE);
        Vec3 left = center.m_82549_(side.m_82490_(-EYE_SPACING)).m_82549_(base);
        Vec3 right = center.m_82549_(side.m_82490_(EYE_SPACING)).m_82549_(base);
        return new Vec3[] {left, right};
    }

    private record Basis(Vec3 forward, Vec3 right, Vec3 up) {
    }
}
