// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() { poses.push(new Pose(new Matrix4f(poses.peek().pose))); }

    /** popPose */
    public void m_85849_() { poses.pop(); }

    /** translate */
    public void m_85837_(double x, double y, double z) { poses.peek().pose.translate((float) x, (float) y, (float) z); }

    /** last */
    public Pose m_85850_() { return poses.peek(); }

    public boolean clear() { return poses.size() == 1; }

    public static final class Pose {
        /**
         * Only this matrix is stored, and the normal matrix is derived from it on each request.
         * Minecraft's Pose stores its own separate normal matrix.
         */
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }

        /** normal */
        public Matrix3f m_252943_() { return pose.normal(new Matrix3f()); }
    }
}
