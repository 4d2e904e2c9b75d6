package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.client.gui.EyeCalibrationGui;

/** Job 8: K opens eye calibration; eye choice, face cells, palette, Save, Reset and esc; the beam leaves the new eyes. */
class CalibrationScreenTest {
    @TempDir
    Path dir;

    @Test
    void placedEyesAreSavedAndMoveTheBeam() throws Exception {
        Play play = new Play(dir, null);
        play.run("tick", "esc", "op 2", "tick 40", "key K", "tick");
        assertInstanceOf(EyeCalibrationGui.class, play.game.minecraft().f_91080_);

        // Right-eye selector, face cell (6,3) for it, then cell (1,3) for the left eye, the blue swatch, Save.
        play.run("click 780 148", "click 445 258", "click 250 258", "click 620 211", "click 700 437");
        String saved = play.config("client");
        for (String line : new String[]{"eyeRightX = 0.1875", "eyeRightY = 0.075", "eyeLeftX = -0.1875", "eyeLeftY = 0.075", "laserColor = \"blue\""}) {
            assertTrue(saved.contains(line), line + " in\n" + saved);
        }

        play.run("click 700 471");
        assertArrayEquals(new double[]{-0.1125D, 0.0D, 0.3D}, EyeCalibrationData.getEyeOffset(true, 0), 1e-9);
        assertTrue(play.config("client").contains("eyeRightX = 0.1875"), "Reset alone does not save");

        // The right eye is chosen again after two placements; esc saves and closes.
        play.run("click 445 258", "click 250 258", "esc");
        assertNull(play.game.minecraft().f_91080_);
        assertTrue(play.config("client").contains("eyeLeftX = -0.1875"));

        String frame = play.run("tick 40", "key G", "tick 2", "frame");
        double[] beams = Play.bounds(frame, "quads");
        assertNotNull(beams, frame);
        // Both beams are tubes of the same width: the eyes lie 0.375 apart, 0.075 above Steve's eye height.
        assertEquals(0.375D, (beams[1] - beams[0]) - (beams[3] - beams[2]), 0.005D, frame);
        assertEquals(64.0D + 1.8F * 0.85F + 0.075D, (beams[2] + beams[3]) / 2, 0.005D, frame);
        assertEquals(0.8D, beams[4], 0.005D, frame);
    }
}
