/*
 * Checks that grants are kept in the world's files across restarts of one game in a temp dir. Alex
 * joins first, so that both a user and a grant line have an online player to name. The old data
 * object is kept, so the test can show that the grants come back through a new object read from
 * disk. A second restart after deleting Steve shows that revokes persist too, and that they leave
 * Alex's grant alone.
 */
package com.lorlafen.laser.permissions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.common.permissions.LaserPermissionData;

import net.minecraft.server.level.ServerPlayer;
import standin.StandInGame;

/** Grants are the world's saved data: written when the server stops, read back on the next start. */
class PermissionDataTest {
    /**
     * A fresh directory for the test. It holds the world, so each restart reads back the same
     * files.
     */
    @TempDir
    Path dir;

    @Test
    void grantsAndRevokesOutliveARestart() throws Exception {
        StandInGame game = new StandInGame(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        game.boot();
        game.run("join Alex 3 64 3");
        game.run("console flawylaser user Steve");
        game.run("console flawylaser grant Alex");
        LaserPermissionData before = LaserPermissionData.get(game.server());

        game.run("restart");
        assertTrue(Files.isRegularFile(dir.resolve("world/data/flawylaser_permissions.dat")));
        // If the restart returned the same instance, the grants could have come from memory
        // instead of the file.
        assertNotSame(before, LaserPermissionData.get(game.server()));
        assertTrue(LaserPermissionData.canUse(game.steve()));
        assertTrue(LaserPermissionData.canUse(alex(game)));

        game.run("console flawylaser delete Steve");
        game.run("restart");
        assertFalse(LaserPermissionData.canUse(game.steve()));
        assertTrue(LaserPermissionData.canUse(alex(game)));
    }

    private static ServerPlayer alex(StandInGame game) {
        return game.server().m_6846_().getPlayerByName("Alex");
    }
}
