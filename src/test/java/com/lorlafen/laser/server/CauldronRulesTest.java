/*
 * Counts ticks with heat vision on against one cauldron and records the tick of every state
 * change. The run stops at the plain cauldron or after 95 ticks, which covers 3 × 30 with some
 * margin. Only the second and third gaps are checked against 30. The first drop's tick includes
 * the time before the beam first hit, so it is not checked.
 */
package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A water cauldron in the beam drops one level per 30 continuous hits: 3, 2, 1, then an empty cauldron. */
class CauldronRulesTest {
    @TempDir
    Path dir;

    @Test
    void boilsDownOneLevelPerThirtyHits() throws Exception {
        Play play = new Play(dir, "block 0 65 5 water_cauldron", "key G");
        List<String> states = new ArrayList<>(List.of(play.block(0, 65, 5)));
        List<Integer> at = new ArrayList<>(List.of(0));
        for (int tick = 1; tick <= 95 && !states.get(states.size() - 1).equals("cauldron"); tick++) {
            play.run("tick");
            // A state is recorded only when it differs from the last one, so each level appears
            // once, with its first tick.
            if (!play.block(0, 65, 5).equals(states.get(states.size() - 1))) {
                states.add(play.block(0, 65, 5));
                at.add(tick);
            }
        }
        assertEquals(List.of("water_cauldron[level=3]", "water_cauldron[level=2]", "water_cauldron[level=1]", "cauldron"), states);
        assertEquals(30, at.get(2) - at.get(1));
        assertEquals(30, at.get(3) - at.get(2));
    }
}
