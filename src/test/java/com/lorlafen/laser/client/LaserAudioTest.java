/*
 * Boots with the default config, ops Steve, and works B, G and H while reading the printed client
 * sound lines, packet counts and camera angles. B must shake the camera in the frame, play the
 * entry sound once although two or more PacketBlastSound went out, and play the loop at volume
 * 0.62 until B is pressed again. G aimed at water gives a boil sound at the block's centre; H
 * alone plays the loop at 0.34.
 */
package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: the loop while firing or glowing, one debounced entry sound and a camera shake per blast, boil sounds. */
class LaserAudioTest {
    @TempDir
    Path dir;

    @Test
    void loopBlastAndBoilSounds() throws Exception {
        Play play = new Play(dir, null);
        play.run("tick", "esc", "op 2", "tick 40");

        String shaken = play.run("key B", "tick 2", "frame");
        Matcher angles = Pattern.compile("camera angles yaw (\\S+) pitch (\\S+) roll (\\S+)").matcher(shaken);
        assertTrue(angles.find(), shaken);
        double shake = 0;
        // Takes the largest absolute value of yaw, pitch and roll, so a shake on any one axis, in
        // either direction, passes.
        for (int i = 1; i <= 3; i++) shake = Math.max(shake, Math.abs(Double.parseDouble(angles.group(i))));
        assertTrue(shake > 0.01D, "the blast shakes the camera:\n" + shaken);

        String firing = play.run("tick 2", "show");
        assertEquals(1, Play.count(firing, "client sound: play flawylaser:laser_entry"), firing);
        Matcher blasts = Pattern.compile("PacketBlastSound x(\\d+)").matcher(firing);
        assertTrue(blasts.find() && Integer.parseInt(blasts.group(1)) >= 2, "more blasts than entry sounds:\n" + firing);
        assertTrue(firing.contains("client sound: play flawylaser:laser_loop1 volume 0.62"), firing);
        String stopped = play.run("key B", "tick 2", "show");
        assertTrue(stopped.contains("client sound: stop flawylaser:laser_loop1"), stopped);

        String boiling = play.run("tp 0.5 64 -0.8", "block 0 63 0 water", "look 0 50", "key G", "tick 50", "show");
        // (0.5, 63.5, 0.5) is the centre of the water block placed at 0 63 0.
        assertTrue(boiling.contains("client sound: play flawylaser:water_boil volume 1.45 pitch 1.00 at (0.5, 63.5, 0.5)"), boiling);

        // G is turned off before H so the 0.34 loop that follows comes from the glow alone.
        assertTrue(play.run("key G", "tick 2", "show").contains("client sound: stop flawylaser:laser_loop1"));
        String glowing = play.run("key H", "tick 2", "show");
        assertTrue(glowing.contains("client sound: play flawylaser:laser_loop1 volume 0.34"), "the idle hum while glowing:\n" + glowing);
    }
}
