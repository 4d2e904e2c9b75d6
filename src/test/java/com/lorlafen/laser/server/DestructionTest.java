/*
 * Checks the destruction beam over a fixed stretch of 6 ticks, after one warm-up tick. Both the
 * level log and the network log are cleared first, so only those 6 ticks are counted. Blasts every
 * second tick give 6 / 2 = 3 explosions, all at the beam's end against the bedrock. Each blast is
 * matched by one blast-sound packet.
 */
package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.network.ModNetworking;

/** Job 4: B fires the destruction beam, which blows up its end every second tick and tells the client. */
class DestructionTest {
    @TempDir
    Path dir;

    @Test
    void explodesAtTheBeamsEndEverySecondTick() throws Exception {
        Play play = new Play(dir, "block 0 65 20 bedrock", "key B", "tick 1");
        play.takeLog();
        ModNetworking.CHANNEL.log.clear();
        play.run("tick 6");

        List<String> explosions = play.takeLog().stream().filter(s -> s.startsWith("explosion")).toList();
        assertEquals(List.of("explosion power 3.40 at (0.5, 65.5, 20.0) BLOCK", "explosion power 3.40 at (0.5, 65.5, 20.0) BLOCK",
                "explosion power 3.40 at (0.5, 65.5, 20.0) BLOCK"), explosions);
        assertEquals(3, ModNetworking.CHANNEL.log.stream().filter("to client: PacketBlastSound"::equals).count());
    }
}
