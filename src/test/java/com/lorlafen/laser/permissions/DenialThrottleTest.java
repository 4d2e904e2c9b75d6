/*
 * Calls PermissionFeedback.shouldBlock directly for a non-op Steve and checks his chat lines and
 * the channel's packet log. The first denial sends one chat line plus a PacketGlowState and a
 * PacketBeamEffect to the client; a second denial at once, for another mode, adds nothing. After
 * 1300 ms, past the 1200 ms cooldown, a denial speaks again, and after op 2 HEAT_VISION is no
 * longer blocked.
 */
package com.lorlafen.laser.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.network.ModNetworking;
import com.lorlafen.laser.network.PermissionFeedback;

import net.minecraft.server.level.ServerPlayer;
import standin.StandInGame;

/** A denied player is told and cleared at most once per 1200 ms; NONE and ops are never blocked. */
class DenialThrottleTest {
    @TempDir
    Path dir;

    @Test
    void deniedRequestsSpeakOncePerCooldown() throws Exception {
        // Printed output is thrown away; the checks read chat and the packet log instead.
        StandInGame game = new StandInGame(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        game.boot();
        ServerPlayer steve = game.steve();
        List<String> packets = ModNetworking.CHANNEL.log;
        // Cleared after boot so the log holds only packets sent by these shouldBlock calls.
        packets.clear();

        assertFalse(PermissionFeedback.shouldBlock(steve, LaserMode.NONE));
        assertTrue(PermissionFeedback.shouldBlock(steve, LaserMode.HEAT_VISION));
        assertTrue(PermissionFeedback.shouldBlock(steve, LaserMode.DESTRUCTION));
        assertEquals(List.of("You are not allowed to use the laser."), steve.chat);
        assertEquals(List.of("to client: PacketGlowState", "to client: PacketBeamEffect"), packets);

        Thread.sleep(1300);
        assertTrue(PermissionFeedback.shouldBlock(steve, LaserMode.HEAT_VISION));
        assertEquals(2, steve.chat.size());
        // 4 is the first denial's two packets plus two more from this one.
        assertEquals(4, packets.size());

        game.run("op 2");
        assertFalse(PermissionFeedback.shouldBlock(steve, LaserMode.HEAT_VISION));
        assertEquals(2, steve.chat.size());
    }
}
