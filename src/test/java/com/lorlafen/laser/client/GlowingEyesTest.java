/*
 * Starts with glowing eyes enabled and three painted cells in the client TOML, then follows the
 * glow through the sync packets, PacketGlowState's static list and the count in each frame's eyes
 * batch. Steve's own glow gives 12, Alex's adds 8 in both first and third person, and H turns
 * Steve's off, leaving 8 and writing glowingEyes = false to the file.
 */
package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.network.PacketGlowState;

/** Job 9: glowing eyes from the client config, H toggling them, and another player's glow through the server. */
class GlowingEyesTest {
    static final String EYES = "eyes flawylaser:textures/white.png";

    @TempDir
    Path dir;

    @Test
    void glowFollowsConfigKeyAndOtherPlayers() throws Exception {
        // The mask is 64 characters, three 1s then 61 0s; cells are read as y*8+x, so the painted
        // cells are (0,0), (1,0) and (2,0).
        Play play = new Play(dir, "[eyeCalibration]\nglowingEyes = true\n[pairEyeCalibration]\nnormalEyePaint = \"111" + "0".repeat(61)
                + "\"\n[startup]\nfirstCalibrationPending = false\n");
        String synced = play.run("tick 2", "show");
        assertTrue(synced.contains("to server: PacketToggleMode") && synced.contains("to client: PacketGlowState"), synced);
        assertTrue(PacketGlowState.getStates().stream().anyMatch(s -> s.playerId.equals(play.game.steve().m_20148_())), "the server told the clients Steve glows");
        String own = play.run("frame");
        assertTrue(own.contains(EYES + "=12"), "one quad per painted cell:\n" + own);
        // z is the same value at both ends, so every quad of the batch lies in one plane in front
        // of Steve's face.
        assertTrue(own.matches("(?s).*within x 0\\.\\d+\\.\\.0\\.\\d+ y 65\\.\\d+\\.\\.65\\.\\d+ z 0\\.808\\.\\.0\\.808.*"), "on Steve's face:\n" + own);

        String firstPerson = play.run("join Alex 4 64 4", "as Alex NONE glow", "frame");
        assertTrue(firstPerson.contains(EYES + "=20"), "Alex's eyes glow in Steve's first-person view too:\n" + firstPerson);
        String third = play.run("view third", "frame");
        assertTrue(third.contains(EYES + "=20"), third);

        String off = play.run("key H", "tick", "frame");
        // 8 is Alex's share from the earlier frames, so Steve's 12 are gone entirely.
        assertTrue(off.contains(EYES + "=8"), "only Alex's two eyes are left:\n" + off);
        assertTrue(play.config("client").contains("glowingEyes = false"));
    }
}
