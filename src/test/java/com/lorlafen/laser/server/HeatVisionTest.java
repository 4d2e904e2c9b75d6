/*
 * Lays a row of blocks of different kinds along the beam at x 0, z 3 to 8, with a stone at x 3 as
 * the control. Heat vision then runs for 4 ticks. The final blocks and the level log show that
 * each kind goes or changes in its own way.
 */
package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: G toggles heat vision, and the blocks in Steve's look change by kind. */
class HeatVisionTest {
    @TempDir
    Path dir;

    @Test
    void blocksInTheBeamGoOrChangeByKind() throws Exception {
        Play play = new Play(dir, "block 0 65 3 glass", "block 0 65 4 ice", "block 0 65 5 oak_planks",
                "block 0 65 6 iron_block", "block 0 65 7 stone", "block 0 65 8 sand", "block 3 65 5 stone",
                "key G", "tick 4");
        List<String> log = play.takeLog();

        assertEquals("air", play.block(0, 65, 3));
        assertEquals("water", play.block(0, 65, 4));
        assertEquals("air", play.block(0, 65, 5));
        assertEquals("fire", play.block(0, 66, 5), "fire above the planks");
        assertEquals("air", play.block(0, 65, 6));
        assertEquals("air", play.block(0, 65, 7));
        assertEquals("air", play.block(0, 65, 8));
        assertEquals("stone", play.block(3, 65, 5), "out of the beam");
        // Sand at z 8 shows up in the log as broken glass, so the beam first turned it into glass
        // and then broke that.
        assertTrue(log.contains("block broken glass at 0 65 8"), "the sand became glass first: " + log);
        assertTrue(log.stream().anyMatch(s -> s.startsWith("break progress 9 at 0 65 3")), log::toString);
        assertTrue(log.stream().anyMatch(s -> s.startsWith("sound minecraft:block.glass.break")), log::toString);
        assertTrue(log.stream().anyMatch(s -> s.startsWith("particles ")), log::toString);

        // The beam is off for 2 ticks before a new stone is placed where the glass was. The 3
        // ticks that follow show that nothing hits it anymore.
        play.run("key G", "tick 2", "block 0 65 3 stone", "tick 3");
        assertEquals("stone", play.block(0, 65, 3), "G again turns the beam off");
    }
}
