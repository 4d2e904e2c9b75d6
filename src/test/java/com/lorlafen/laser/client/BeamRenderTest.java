package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: Steve's two beams, eye particles in third person, a joined player's beam, the shockwave once overcharged. */
class BeamRenderTest {
    @TempDir
    Path dir;

    @Test
    void framesDrawLocalAndRemoteBeamsParticlesAndShockwave() throws Exception {
        Play play = new Play(dir, null);
        String first = play.run("tick", "esc", "op 2", "tick 40", "key G", "tick 2", "frame");
        // Two beams of three four-sided tubes; no particles at the eyes in first person.
        assertTrue(first.contains("frame drew {quads=96}") && !first.contains("client particles"), first);
        assertFalse(first.contains("left pushed") || first.contains("left changed"), first);

        String third = play.run("view third", "frame");
        assertTrue(third.contains("client particles: 8"), third);

        String remote = play.run("join Alex 4 64 4", "console flawylaser grant Alex", "as Alex HEAT_VISION", "tick", "frame");
        assertTrue(remote.contains("quads=192"), remote);
        double[] beams = Play.bounds(remote, "quads");
        assertNotNull(beams, remote);
        assertEquals(4.0D + 0.1125D, beams[1], 0.12D, "Alex's right eye bounds the beams:\n" + remote);

        // Looking down, the shockwave lies below the camera: seen from above, with culling on.
        String overcharged = play.run("as Alex NONE", "view first", "look 0 60", "tick 300", "frame");
        assertTrue(overcharged.contains("quads=96") && overcharged.contains("triangle_fan=22"), overcharged);
    }
}
