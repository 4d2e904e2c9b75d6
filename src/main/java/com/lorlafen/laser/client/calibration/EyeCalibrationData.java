/*
 * Holds the client's eye calibration in static state: a left/right offset triple for laser eyes
 * and for normal eyes, a glowing-eyes flag and an 8x8 paint mask for normal eyes. `syncFromConfig`
 * loads and clamps these from `LaserConfig`, spreading an older single-centre offset onto both
 * eyes when needed, and `saveToConfig` writes them back. Offsets are (right, up, forward) in
 * head-local space; `basis` builds those axes from the entity's yaw and pitch, and `localToWorld`
 * turns a triple into a world point. Every stored coordinate passes through `clamp`, keeping it
 * finite and within ±0.65.
 */
package com.lorlafen.laser.client.calibration;

import com.lorlafen.laser.config.LaserConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

public final class EyeCalibrationData {
    public static final int LEFT_EYE = 0;
    public static final int RIGHT_EYE = 1;
    private static final double DEFAULT_Z = 0.30D;
    /**
     * Bound used by `clamp` for every offset coordinate, in both directions.
     */
    private static final double MAX_OFFSET = 0.65D;
    /**
     * Default eyes sit 0.225 apart, centred on x=0.
     */
    private static final double DEFAULT_LEFT_X = -0.1125D;
    private static final double DEFAULT_RIGHT_X = 0.1125D;
    private static final String EMPTY_PAINT = "0000000000000000000000000000000000000000000000000000000000000000";

    /**
     * Each array is {right, up, forward}; these are the live stores, mutated in place by setters
     * and `readInto`.
     */
    private static final double[] laserLeft = { DEFAULT_LEFT_X, 0.0D, DEFAULT_Z };
    private static final double[] laserRight = { DEFAULT_RIGHT_X, 0.0D, DEFAULT_Z };
    private static final double[] normalLeft = { DEFAULT_LEFT_X, 0.0D, DEFAULT_Z };
    private static final double[] normalRight = { DEFAULT_RIGHT_X, 0.0D, DEFAULT_Z };
    private static boolean glowingEyes;

    private EyeCalibrationData() {
    }

    /**
     * Per-eye values must be read before migration, since migration only acts when they still
     * equal the defaults.
     */
    public static void syncFromConfig() {
        readInto(laserLeft, LaserConfig.EYE_LEFT_X.get(), LaserConfig.EYE_LEFT_Y.get(), LaserConfig.EYE_LEFT_Z.get());
        readInto(laserRight, LaserConfig.EYE_RIGHT_X.get(), LaserConfig.EYE_RIGHT_Y.get(), LaserConfig.EYE_RIGHT_Z.get());
        readInto(normalLeft, LaserConfig.NORMAL_EYE_LEFT_X.get(), LaserConfig.NORMAL_EYE_LEFT_Y.get(),
                LaserConfig.NORMAL_EYE_LEFT_Z.get());
        readInto(normalRight, LaserConfig.NORMAL_EYE_RIGHT_X.get(), LaserConfig.NORMAL_EYE_RIGHT_Y.get(),
                LaserConfig.NORMAL_EYE_RIGHT_Z.get());
        migrateLegacyIfNeeded(laserLeft, laserRight, LaserConfig.EYE_OFFSET_X.get(), LaserConfig.EYE_OFFSET_Y.get(),
                LaserConfig.EYE_OFFSET_Z.get());
        migrateLegacyIfNeeded(normalLeft, normalRight, LaserConfig.NORMAL_EYE_OFFSET_X.get(),
                LaserConfig.NORMAL_EYE_OFFSET_Y.get(), LaserConfig.NORMAL_EYE_OFFSET_Z.get());
        glowingEyes = LaserConfig.GLOWING_EYES.get();
        normalEyePaint = normalizePaint(LaserConfig.NORMAL_EYE_PAINT.get());
    }

    /**
     * `write` clamps again, so the config never receives a value outside ±0.65 or a non-finite
     * one.
     */
    public static void saveToConfig() {
        write(LaserConfig.EYE_LEFT_X, laserLeft[0]);
        write(LaserConfig.EYE_LEFT_Y, laserLeft[1]);
        write(LaserConfig.EYE_LEFT_Z, laserLeft[2]);
        write(LaserConfig.EYE_RIGHT_X, laserRight[0]);
        write(LaserConfig.EYE_RIGHT_Y, laserRight[1]);
        write(LaserConfig.EYE_RIGHT_Z, laserRight[2]);
        write(LaserConfig.NORMAL_EYE_LEFT_X, normalLeft[0]);
        write(LaserConfig.NORMAL_EYE_LEFT_Y, normalLeft[1]);
        write(LaserConfig.NORMAL_EYE_LEFT_Z, normalLeft[2]);
        write(LaserConfig.NORMAL_EYE_RIGHT_X, normalRight[0]);
        write(LaserConfig.NORMAL_EYE_RIGHT_Y, normalRight[1]);
        write(LaserConfig.NORMAL_EYE_RIGHT_Z, normalRight[2]);
        LaserConfig.GLOWING_EYES.set(glowingEyes);
        LaserConfig.NORMAL_EYE_PAINT.set(normalEyePaint);
    }

    /**
     * Six values: left triple at indices 0–2, right at 3–5, the layout `startsFromOffsets`
     * expects.
     */
    public static double[] getLaserEyeOffsets() {
        return pair(laserLeft, laserRight);
    }

    public static double[] getNormalEyeOffsets() {
        return pair(normalLeft, normalRight);
    }

    /**
     * Midpoint of both eyes; with defaults this gives (0, 0, 0.30).
     */
    public static double[] getLaserEyeOffset() {
        return center(laserLeft, laserRight);
    }

    public static double[] getNormalEyeOffset() {
        return center(normalLeft, normalRight);
    }

    public static double[] getEyeOffset(boolean laser, int eyeIndex) {
        return copy(eyeArray(laser, eyeIndex));
    }

    /**
     * Any `eyeIndex` other than `RIGHT_EYE` addresses the left eye.
     */
    public static void setEyeOffset(boolean laser, int eyeIndex, double x, double y, double z) {
        double[] target = eyeArray(laser, eyeIndex);
        target[0] = clamp(x);
        target[1] = clamp(y);
        target[2] = clamp(z);
    }

    /**
     * The centre is clamped first, then split ±0.045; cx=0.65 gives left 0.605 and right 0.695,
     * which clamps to 0.65.
     */
    public static void setOffset(boolean laser, double x, double y, double z) {
        double cx = clamp(x);
        double cy = clamp(y);
        double cz = clamp(z);
        setEyeOffset(laser, LEFT_EYE, cx - 0.045D, cy, cz);
        setEyeOffset(laser, RIGHT_EYE, cx + 0.045D, cy, cz);
    }

    public static void reset(boolean laser) {
        setEyeOffset(laser, LEFT_EYE, DEFAULT_LEFT_X, 0.0D, DEFAULT_Z);
        setEyeOffset(laser, RIGHT_EYE, DEFAULT_RIGHT_X, 0.0D, DEFAULT_Z);
    }

    public static String getNormalEyePaint() {
        return normalEyePaint;
    }

    public static boolean isNormalEyePainted(int pixelX, int pixelY) {
        return isPainted(normalEyePaint, pixelX, pixelY);
    }

    /**
     * Cell index is `pixelY*8+pixelX`, so (3,2) is char 19; the string is assumed to be 64 chars,
     * which `normalizePaint` and `EMPTY_PAINT` guarantee.
     */
    public static void paintNormalEyeCell(int pixelX, int pixelY, boolean painted) {
        if (pixelX < 0 || pixelX >= 8 || pixelY < 0 || pixelY >= 8) {
            return;
        }
        char[] bits = normalEyePaint.toCharArray();
        bits[pixelY * 8 + pixelX] = painted ? '1' : '0';
        normalEyePaint = new String(bits);
    }

    public static void clearNormalEyePaint() {
        normalEyePaint = EMPTY_PAINT;
    }

    public static boolean isGlowingEyes() {
        return glowingEyes;
    }

    /**
     * Saves the whole calibration, not just the flag, so unsaved offset and paint edits are
     * persisted too.
     */
    public static void setGlowingEyes(boolean active) {
        glowingEyes = active;
        saveToConfig();
    }

    public static void toggleGlowingEyes() {
        setGlowingEyes(!glowingEyes);
    }

    /**
     * Adds `right*x + up*y + forward*z` to the entity's `m_20299_` position at `partialTick`.
     */
    public static Vec3 localToWorld(Entity entity, float partialTick, double[] offsetTriple) {
        Vec3 eye = entity.m_20299_(partialTick);
        Basis basis = basis(entity);
        return eye.m_82549_(basis.right.m_82490_(offsetTriple[0]))
                .m_82549_(basis.up.m_82490_(offsetTriple[1]))
                .m_82549_(basis.forward.m_82490_(offsetTriple[2]));
    }

    public static Vec3[] laserStarts(Entity entity, float partialTick, double[] offsetSix) {
        return startsFromOffsets(entity, partialTick, offsetSix);
    }

    public static Vec3[] normalEyeStarts(Entity entity, float partialTick, double[] offsetSix) {
        return startsFromOffsets(entity, partialTick, offsetSix);
    }

    /**
     * A null or short array yields 0 for the missing coordinates, and each value is clamped.
     */
    public static Vec3[] startsFromOffsets(Entity entity, float partialTick, double[] offsetSix) {
        double[] left = triple(offsetSix, 0);
        double[] right = triple(offsetSix, 3);
        return new Vec3[] { localToWorld(entity, partialTick, left), localToWorld(entity, partialTick, right) };
    }

    public static Vec3[] normalPaintStarts(Entity entity, float partialTick) {
        return normalPaintStarts(entity, partialTick, normalEyePaint);
    }

    public static Vec3[] normalPaintStarts(Entity entity, float partialTick, String paintCode) {
        List<Vec3> starts = new ArrayList<>();
        // Each painted cell of the 8x8 grid becomes a start point on a plane in front of the eyes.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (!isPainted(paintCode, x, y)) {
                    continue;
                }
                // Cells are 0.075 apart: x=0 gives -0.2625 and x=7 gives 0.2625, while y=0 gives
                // 0.30 and y=7 gives -0.225, so the grid is centred sideways but sits higher than
                // it sits low.
                double localX = (x + 0.5D - 4.0D) * 0.075D;
                double localY = (4.0D - y) * 0.075D;
                starts.add(localToWorld(entity, partialTick, new double[] { localX, localY, DEFAULT_Z }));
            }
        }
        // With nothing painted, fall back to the two normal-eye offsets so callers always get at
        // least two start points.
        if (starts.isEmpty()) {
            return normalEyeStarts(entity, partialTick, getNormalEyeOffsets());
        }
        return starts.toArray(new Vec3[0]);
    }

    public static Vec3 headForward(Entity entity) {
        return basis(entity).forward;
    }

    public static Vec3 headRight(Entity entity) {
        return basis(entity).right;
    }

    /**
     * Returns the stored array itself, not a copy; writes through it change the calibration.
     */
    private static double[] eyeArray(boolean laser, int eyeIndex) {
        if (laser) {
            return eyeIndex == RIGHT_EYE ? laserRight : laserLeft;
        }
        return eyeIndex == RIGHT_EYE ? normalRight : normalLeft;
    }

    private static double[] pair(double[] left, double[] right) {
        return new double[] { left[0], left[1], left[2], right[0], right[1], right[2] };
    }

    private static double[] center(double[] left, double[] right) {
        return new double[] { (left[0] + right[0]) * 0.5D, (left[1] + right[1]) * 0.5D, (left[2] + right[2]) * 0.5D };
    }

    private static double[] copy(double[] source) {
        return new double[] { source[0], source[1], source[2] };
    }

    private static double[] triple(double[] six, int offset) {
        return new double[] { safeAt(six, offset), safeAt(six, offset + 1), safeAt(six, offset + 2) };
    }

    private static double safeAt(double[] values, int index) {
        return values != null && index < values.length ? clamp(values[index]) : 0.0D;
    }

    // Spreads an old single centre offset onto both eyes while the per-eye values are still at their defaults.
    private static void migrateLegacyIfNeeded(double[] left, double[] right, double legacyX, double legacyY, double legacyZ) {
        // Compared with a 1e-6 tolerance because the stored values have passed through config and
        // clamping.
        boolean allDefault = Math.abs(left[0] - DEFAULT_LEFT_X) < 1.0E-6D && Math.abs(right[0] - DEFAULT_RIGHT_X) < 1.0E-6D
                && Math.abs(left[1]) < 1.0E-6D && Math.abs(right[1]) < 1.0E-6D
                && Math.abs(left[2] - DEFAULT_Z) < 1.0E-6D && Math.abs(right[2] - DEFAULT_Z) < 1.0E-6D;
        // Migration runs only when all six values are still defaults and at least one legacy
        // component is non-zero.
        if (!allDefault || !(Math.abs(legacyX) > 1.0E-6D || Math.abs(legacyY) > 1.0E-6D || Math.abs(legacyZ) > 1.0E-6D)) {
            return;
        }
        left[0] = clamp(legacyX - 0.045D);
        left[1] = clamp(legacyY);
        // A zero legacy forward value keeps the default depth rather than putting the eyes at the
        // head centre.
        left[2] = clamp(Math.abs(legacyZ) < 1.0E-6D ? DEFAULT_Z : legacyZ);
        right[0] = clamp(legacyX + 0.045D);
        right[1] = clamp(legacyY);
        right[2] = left[2];
    }

    private static void readInto(double[] target, double x, double y, double z) {
        target[0] = clamp(x);
        target[1] = clamp(y);
        target[2] = clamp(z);
    }

    private static void write(ForgeConfigSpec.DoubleValue configValue, double value) {
        configValue.set(clamp(value));
    }

    /**
     * Yaw 0, pitch 0 gives forward (0,0,1) and right = up × forward = (1,0,0); looking straight up
     * or down makes that cross product vanish, so right falls back to (1,0,0).
     */
    private static Basis basis(Entity entity) {
        double yaw = Math.toRadians(entity.m_146908_());
        double pitch = Math.toRadians(entity.m_146909_());
        double cosPitch = Math.cos(pitch);
        Vec3 forward = new Vec3(-Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch).m_82541_();
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
        if (right.m_82556_() < 1.0E-8D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = forward.m_82537_(right).m_82541_();
        return new Basis(forward, right, up);
    }

    /**
     * Out-of-range cells, a null code or a code too short for the index all count as unpainted.
     */
    private static boolean isPainted(String paintCode, int pixelX, int pixelY) {
        return paintCode != null && pixelX >= 0 && pixelX < 8 && pixelY >= 0 && pixelY < 8
                && pixelY * 8 + pixelX < paintCode.length() && paintCode.charAt(pixelY * 8 + pixelX) == '1';
    }

    /**
     * Forces exactly 64 chars: longer input is cut, shorter is padded with '0', and any char other
     * than '1' becomes '0', so "1x1" becomes "101" followed by 61 zeros.
     */
    private static String normalizePaint(String value) {
        if (value == null) {
            return EMPTY_PAINT;
        }
        StringBuilder normalized = new StringBuilder(64);
        for (int i = 0; i < 64; i++) {
            char bit = i < value.length() ? value.charAt(i) : '0';
            normalized.append(bit == '1' ? '1' : '0');
        }
        return normalized.toString();
    }

    /**
     * NaN and infinities become 0; 0.9 becomes 0.65 and -2 becomes -0.65.
     */
    private static double clamp(double value) {
        if (!Double.isFinite(value)) {
            return 0.0D;
        }
        return Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, value));
    }

    private record Basis(Vec3 forward, Vec3 right, Vec3 up) {
    }

    /**
     * Replaced wholesale on every edit rather than mutated, and kept at 64 chars by every writer.
     */
    private static String normalEyePaint = EMPTY_PAINT;
}
