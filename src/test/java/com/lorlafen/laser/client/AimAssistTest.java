package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.config.LaserConfig;

import net.minecraft.client.player.LocalPlayer;

/** Job 12: aim assist (single player, laser on) turns toward a mob in front or the one attacked, boxes it, and goes off when a second player joins. */
class AimAssistTest {
    static final String BOX = "lines";

    @TempDir
    Path dir;

    @Test
    void turnsTowardTargetsBoxesThemAndStopsInMultiplayer() throws Exception {
        Play play = new Play(dir, "[visuals]\naimAssist = true\naimLevel = 1\n[startup]\nfirstCalibrationPending = false\n");
        LocalPlayer steve = play.game.minecraft().f_91074_;
        play.run("tick", "op 2", "tick 40", "spawn mob 4 64 8");
        Matcher cow = Pattern.compile("spawned Cow#(\\d+)").matcher(play.run("spawn cow -8 64 -2"));
        assertTrue(cow.find());

        // The mob ahead to the right, 25 degrees off: at level 1 each tick turns 8% of the gap, at most 2 degrees.
        play.run("key G", "tick 2");
        assertEquals(-2.0F, steve.m_146908_(), 1e-4F);
        play.run("tick");
        float yaw = steve.m_146908_();
        assertEquals(-2.0F - 0.08F * 23.02F, yaw, 0.01F);

        // The cow behind to the left becomes the target once attacked.
        String boxed = play.run("attack " + cow.group(1), "tick 3", "frame");
        assertEquals(yaw + 6.0F, steve.m_146908_(), 1e-4F);
        double[] box = Play.bounds(boxed, BOX);
        assertNotNull(box, boxed);
        assertEquals(-8.53D, box[0], 0.01D, boxed);
        assertEquals(-1.47D, box[5], 0.01D, boxed);

        String together = play.run("join Alex 2 64 4", "tick 2", "frame");
        assertFalse(LaserConfig.runtimeAimAssist);
        assertFalse(together.contains(BOX), together);
        assertEquals(yaw + 6.0F, steve.m_146908_(), 1e-4F);
    }
}
