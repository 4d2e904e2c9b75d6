package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.network.PacketGlowState;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The 8x8 paint mask: cell (x, y) is character y*8+x, and each painted cell is one glow point on the face. */
class PaintMaskRuleTest {
    @Test
    void paintedCellsBecomeGlowPointsOnTheFace() {
        EyeCalibrationData.clearNormalEyePaint();
        EyeCalibrationData.paintNormalEyeCell(3, 2, true);
        EyeCalibrationData.paintNormalEyeCell(8, 0, true);
        EyeCalibrationData.paintNormalEyeCell(0, -1, true);
        assertEquals("0".repeat(19) + "1" + "0".repeat(44), EyeCalibrationData.getNormalEyePaint());
        assertTrue(EyeCalibrationData.isNormalEyePainted(3, 2) && !EyeCalibrationData.isNormalEyePainted(2, 3));

        // Facing +z from the origin, the eye at height 1.105: corner cells sit 0.2625 to the sides, 0.30 up and 0.225 down, 0.30 ahead.
        Entity head = new Entity(null, "head");
        Vec3[] corners = EyeCalibrationData.normalPaintStarts(head, 1.0F, "1" + "0".repeat(62) + "1");
        assertEquals(2, corners.length);
        assertClose(new Vec3(-0.2625D, 1.105D + 0.30D, 0.30D), corners[0]);
        assertClose(new Vec3(0.2625D, 1.105D - 0.225D, 0.30D), corners[1]);

        // Anything but '1' is unpainted, short masks are padded, and an empty mask falls back to the two eyes.
        assertEquals(2, EyeCalibrationData.normalPaintStarts(head, 1.0F, "1x1").length);
        assertEquals("101" + "0".repeat(61), new PacketGlowState(UUID.randomUUID(), true, "red", null, "1x1").normalPaint);
        assertEquals("1".repeat(64), new PacketGlowState(UUID.randomUUID(), true, "red", null, "1".repeat(70)).normalPaint);
        Vec3[] eyes = EyeCalibrationData.normalPaintStarts(head, 1.0F, "");
        assertEquals(2, eyes.length);
        assertClose(new Vec3(-0.1125D, 1.105D, 0.30D), eyes[0]);
        assertFalse(EyeCalibrationData.isNormalEyePainted(0, 0));
    }

    private static void assertClose(Vec3 expected, Vec3 actual) {
        assertEquals(0.0D, expected.m_82554_(actual), 1e-5, expected + " vs " + actual);
    }
}
