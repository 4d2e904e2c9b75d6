/*
 * Plays one session from boot. A lone tick, esc and 40 ticks come before the first key. The game's
 * printed output is captured, and play returns only what one group of lines printed. Checks read
 * that text and both sides' laser modes: the server's mode for Steve's UUID and the client's
 * active mode. The steps depend on order. The denial starts the client's hold-off, the grant only
 * takes effect once that ends, and the revoke must reach the server tick that follows.
 */
package com.lorlafen.laser.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.LaserState;
import com.lorlafen.laser.common.events.ServerTickHandler;

import standin.StandInGame;

/** Job 6 as a person plays it from the start: denied, granted, refused, revoked. */
class PermissionJobTest {
    @TempDir
    Path dir;

    /**
     * Everything the game prints goes here. Play empties it first, so each returned string covers
     * only its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInGame game;

    @Test
    void onlyGrantedPlayersFireAndARevokeStopsTheLaser() throws Exception {
        game = new StandInGame(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        game.boot();
        UUID steve = game.steve().m_20148_();
        play("tick", "esc", "tick 40");

        String denied = play("key G", "tick 5");
        assertTrue(denied.contains("chat to Steve: You are not allowed to use the laser."), denied);
        assertEquals(LaserMode.NONE, ServerTickHandler.getPlayerMode(steve));

        // Granted now, but the client still holds its laser off for 1.6 s after the denial.
        assertTrue(play("console flawylaser user Steve").contains("feedback: Steve may now use the laser"));
        play("key G", "tick 5");
        assertEquals(LaserMode.NONE, LaserState.getActiveMode());
        assertEquals(LaserMode.NONE, ServerTickHandler.getPlayerMode(steve));
        // The press waits for the block's end and then fires.
        play("tick 35");
        assertEquals(LaserMode.HEAT_VISION, ServerTickHandler.getPlayerMode(steve));

        String refused = play("/flawylaser delete Steve", "console flawylaser user Nobody", "tick");
        // This test never runs op 2, so Steve's own slash command is unknown to him, while the
        // console's try fails on the player lookup. Neither changes Steve's grant, so the beam
        // stays on.
        assertTrue(refused.contains("feedback: Unknown command: flawylaser"), refused);
        assertTrue(refused.contains("feedback: No player was found: Nobody"), refused);
        assertEquals(LaserMode.HEAT_VISION, ServerTickHandler.getPlayerMode(steve));

        assertTrue(play("console flawylaser revoke Steve").contains("feedback: Steve may no longer use the laser"));
        // One tick is enough for the revoke to switch off both the server's mode and the client's
        // mode.
        play("tick");
        assertEquals(LaserMode.NONE, ServerTickHandler.getPlayerMode(steve));
        assertEquals(LaserMode.NONE, LaserState.getActiveMode());
    }

    private String play(String... lines) {
        out.reset();
        for (String line : lines) game.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }
}
