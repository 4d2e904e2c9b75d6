/*
 * Both tests share one Play, booted once with aim assist on at level 1, so mobs, blocks, key
 * toggles and the last blast time carry over from one test to the other. The first test sends
 * PacketBlastSound to all clients through the channel and counts laser_entry lines in the sound
 * log. The second places mobs and stone around the player and reads m_146908_ after G.
 */
package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.network.ModNetworking;
import com.lorlafen.laser.network.PacketBlastSound;

import net.minecraftforge.network.PacketDistributor;

/** The 350 ms blast debounce and the aim-assist search cone at level 1 (63 degrees, 32 blocks, in sight). */
class BlastAndAimRulesTest {
    @TempDir
    static Path dir;
    static Play play;

    @BeforeAll
    static void start() throws Exception {
        play = new Play(dir, "[visuals]\naimAssist = true\naimLevel = 1\n[startup]\nfirstCalibrationPending = false\n");
        play.run("tick", "op 2", "tick 40");
    }

    /**
     * Counts every entry-sound line logged so far; the test compares against a baseline taken
     * before its blasts, not against zero.
     */
    private static int entrySounds() {
        return (int) play.game.minecraft().m_91106_().log.stream().filter(s -> s.startsWith("play flawylaser:laser_entry")).count();
    }

    private static void blast() {
        ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), new PacketBlastSound(0.5D, 64.0D, 5.0D));
    }

    @Test
    void aBlastWithin350MillisecondsOfThePlayedOneIsDropped() throws Exception {
        play.run("key H", "tick 2");
        int played = entrySounds();
        blast();
        blast();
        play.run("tick");
        assertEquals(played + 1, entrySounds(), "two blasts in one tick: one sound");
        // One tick after the played sound leaves the next blast inside the 350 ms window, so it is
        // dropped rather than delayed.
        play.run("tick");
        blast();
        play.run("tick");
        assertEquals(played + 1, entrySounds(), "the second is not kept for later, nor is one 100 ms after");
        // 400 ms puts the next blast past the 350 ms window counted from the last played sound, so
        // the count reaches played + 2.
        Thread.sleep(400);
        blast();
        play.run("tick");
        assertEquals(played + 2, entrySounds());
    }

    @Test
    void onlyAMobInSightWithinTheConeAndReachIsTurnedTo() {
        play.run("spawn mob 5.2 64 2.21", "spawn mob 2 64 36", "block 1 65 5 stone", "spawn mob 3.09 64 10.16");
        play.run("key G", "tick 6");
        assertEquals(0.0F, play.game.minecraft().f_91074_.m_146908_(), "70 degrees off, 35.5 blocks away, behind stone: none is a target");
        play.run("spawn mob 4.6 64 3.37", "tick 4");
        assertTrue(play.game.minecraft().f_91074_.m_146908_() < -1.0F, "55 degrees off and in sight: turned to");
        // G is pressed once more so the shared game is not left as this test set it.
        play.run("key G", "tick");
    }
}
