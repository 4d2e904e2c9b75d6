package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Block heat carries over pauses of up to 6 ticks and restarts after longer ones; obsidian goes at
 * 60 heat, bedrock at 120; all laser particles of one tick share a budget of 64 + 6 * 12 = 136.
 */
class BlockHeatRulesTest {
    @TempDir
    Path dir;

    private Play play;
    private int fullTicks;
    /** The last break progress shown on the obsidian. */
    private int progress;

    @Test
    void heatResetsAfterLongPausesAndToughBlocksNeedTheirThresholds() throws Exception {
        play = new Play(dir, "block 0 65 5 obsidian", "block 1 65 5 bedrock", "key G");
        ticks(20);
        play.run("key G");
        ticks(2);
        play.run("key G");
        ticks(20);
        assertTrue(progress >= 6, "heat kept over a short pause, progress " + progress);

        play.run("key G");
        ticks(8);
        play.run("key G");
        ticks(50);
        assertEquals("obsidian", play.block(0, 65, 5), "heat restarted after the long pause");
        ticks(12);
        assertEquals("air", play.block(0, 65, 5), "obsidian gone at 60");

        play.run("look -11 0");
        ticks(115);
        assertEquals("bedrock", play.block(1, 65, 5));
        ticks(8);
        assertEquals("air", play.block(1, 65, 5), "bedrock gone at 120");
        assertTrue(fullTicks > 0, "requests cut down to the budget");
    }

    /** Runs ticks one by one; no tick's laser particles (those sent to every player aside) pass 136. */
    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            play.run("tick");
            int sum = play.game.level().log.stream().filter(s -> s.startsWith("particles ") && !s.contains(") to "))
                    .mapToInt(s -> Integer.parseInt(s.split(" ")[2].substring(1))).sum();
            assertTrue(sum <= 136, "particles in one tick: " + sum);
            if (sum == 136) fullTicks++;
            progress = play.game.level().log.stream().filter(s -> s.startsWith("break progress ") && s.endsWith(" at 0 65 5"))
                    .mapToInt(s -> Integer.parseInt(s.split(" ")[2])).reduce((a, b) -> b).orElse(progress);
            play.game.level().log.clear();
        }
    }
}
