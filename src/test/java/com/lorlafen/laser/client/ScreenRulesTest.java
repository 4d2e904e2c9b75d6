/*
 * Shares one Play, booted with calibration already done, and opens each screen directly with
 * m_91152_ to check its geometry at the 960x540 GUI size. Sliders map the cursor linearly across
 * the track, scrolling moves rows 16 px a notch and stops at both ends, footer buttons take clicks
 * over a row hidden beneath them, the colour button cycles eight names, and each of the 64 face
 * cells both places an eye and is drawn at its own corner pixel.
 */
package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.client.gui.EyeCalibrationGui;
import com.lorlafen.laser.client.gui.LaserConfigGui;
import com.lorlafen.laser.config.LaserConfig;

import net.minecraft.client.gui.GuiGraphics;

/** The rules the two screens rest on, at the start's 960x540 GUI size. */
class ScreenRulesTest {
    @TempDir
    static Path dir;
    static Play play;

    @BeforeAll
    static void start() throws Exception {
        play = new Play(dir, "[startup]\nfirstCalibrationPending = false\n");
        play.run("tick");
    }

    @Test
    void slidersMapTheCursorAcrossTheTrackAndScrollingMovesRowsSixteenPixelsANotch() {
        play.game.minecraft().m_91152_(new LaserConfigGui());
        // The damage row (0..50) spans x 48..912; its hit band is y 127..148.
        play.run("click 48 135");
        assertEquals(0.0D, LaserConfig.runtimeDamage);
        play.run("click 264 135");
        // 264 is 216 of the track's 864 px, a quarter of the way, so damage is 0.25 × 50 = 12.5.
        assertEquals(12.5D, LaserConfig.runtimeDamage, 1e-9);
        // y 153 is outside the 127..148 band, so the second click leaves damage at the 50 the
        // first set.
        play.run("click 912 135", "click 480 153");
        assertEquals(50.0D, LaserConfig.runtimeDamage, 1e-9);
        play.run("click 264 200");
        // Same quarter-way x on the beam-length row, whose range starts at 10 and spans 246.
        assertEquals(10.0D + 0.25D * 246.0D, LaserConfig.runtimeBeamLength, 1e-9);

        // The aim-assist card (top at 496) shows once its top is at 404 or above.
        boolean aim = LaserConfig.runtimeAimAssist;
        // Five notches move rows 80 px, putting the card's top at 496 − 80 = 416, still below 404,
        // so the click misses it.
        play.run("scroll 480 300 -5", "click 100 420");
        assertEquals(aim, LaserConfig.runtimeAimAssist, "80 px down the card is still hidden");
        // One more notch makes 96 px, top at 400, which is at or above 404, so the click now
        // toggles aim assist.
        play.run("scroll 480 300 -1", "click 100 410");
        assertEquals(!aim, LaserConfig.runtimeAimAssist, "96 px down it takes the click");
        // Scrolling stops at the end, where the aim-level slider (1..50) sits at 376.
        play.run("scroll 480 300 -100", "click 912 390");
        assertEquals(50, LaserConfig.runtimeAimLevel);
        // +100 notches clamp at the top, where x 48 on the damage row gives 0.
        play.run("scroll 480 300 100", "click 48 135");
        assertEquals(0.0D, LaserConfig.runtimeDamage, "back at the top");
    }

    @Test
    void theFooterButtonsTakeTheirClickWhereTheHiddenAimRowLiesUnderThem() {
        play.game.minecraft().m_91152_(new LaserConfigGui());
        // 80 px down, the aim-level row lies out of view under the footer, on Close.
        play.run("scroll 480 300 -5", "click 730 488");
        assertNull(play.game.minecraft().f_91080_);
    }

    @Test
    void theColourButtonCyclesThroughTheEightColours() {
        // Starting on blue, the last of the eight, the first click wraps to red and the eighth
        // returns to blue.
        LaserConfig.setRuntimeColor("blue");
        play.game.minecraft().m_91152_(new LaserConfigGui());
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            play.run("click 500 450");
            seen.add(LaserConfig.runtimeColor);
        }
        assertEquals(List.of("red", "green", "pink", "yellow", "white", "black", "purple", "blue"), seen);
        // Set on the field directly, skipping setRuntimeColor, to put a name outside the eight in
        // place.
        LaserConfig.runtimeColor = "orange";
        play.run("click 500 450");
        assertEquals("red", LaserConfig.runtimeColor, "an unknown colour counts as the first");
    }

    @Test
    void eachFaceCellPlacesAnEyeThatIsDrawnOnTheSameCell() {
        EyeCalibrationGui screen = new EyeCalibrationGui();
        play.game.minecraft().m_91152_(screen);
        // The face is 8 cells of 39 px from (192, 122); clicks place the left and right eye in turn.
        int eye = 0;
        for (int row = 0; row < 8; row++) {
            // eye flips with each click because clicks place the left and right eye in turn;
            // adding 19 aims at the middle of each 39 px cell.
            for (int col = 0; col < 8; col++, eye = 1 - eye) {
                play.run("click " + (192 + 39 * col + 19) + " " + (122 + 39 * row + 19));
                // Cell (col, row) maps to x = (col − 3.5) × 0.075 and y = (4 − row) × 0.075 at z
                // 0.3; cell (0, 0) gives (−0.2625, 0.3, 0.3).
                assertArrayEquals(new double[]{(col - 3.5D) * 0.075D, (4 - row) * 0.075D, 0.3D}, EyeCalibrationData.getEyeOffset(true, eye), 1e-9);
                BufferedImage image = new BufferedImage(960, 540, BufferedImage.TYPE_INT_ARGB);
                // Draws the screen into a fresh 960x540 image and checks the cell's top-left pixel
                // has the colour of the eye just placed.
                screen.m_88315_(new GuiGraphics(image), 0, 0, 1.0F);
                assertEquals(eye == 0 ? 0xFF63E6BE : 0xFFFF70A6, image.getRGB(192 + 39 * col, 122 + 39 * row), "cell " + col + "," + row);
            }
        }
        // After 64 flips eye is back to 0, the eye the next click would place.
        double[] before = EyeCalibrationData.getEyeOffset(true, eye);
        // 504 = 192 + 8 × 39, the first pixel past the last column, so the click is reported not
        // used and the offset stays unchanged.
        assertTrue(play.run("click 504 264").contains("not used"), "one pixel past the face is no cell");
        assertArrayEquals(before, EyeCalibrationData.getEyeOffset(true, eye));
    }
}
