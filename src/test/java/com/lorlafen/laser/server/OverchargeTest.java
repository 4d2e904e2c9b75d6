package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** After 300 ticks on one target the destruction beam's charge bursts as well: a blast every tick, not every second one. */
class OverchargeTest {
    @TempDir
    Path dir;

    @Test
    void burstsFollowAfterThreeHundredTicks() throws Exception {
        Play play = new Play(dir, "key B", "tick 270");
        play.takeLog();
        play.run("tick 20");
        assertEquals(10, explosions(play), "charge 270 to 290: blasts only");
        play.run("tick 20");
        play.takeLog();
        play.run("tick 20");
        assertEquals(20, explosions(play), "overcharged: bursts between the blasts");
    }

    private static long explosions(Play play) {
        return play.takeLog().stream().filter(s -> s.startsWith("explosion")).count();
    }
}
