/*
 * Writes a config with toggleMode = false before boot. It then checks a press alone, a held key
 * and a release against one stone block.
 */
package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With toggleMode = false the beam fires only while G is held. */
class HoldModeTest {
    @TempDir
    Path dir;

    @Test
    void firesOnlyWhileHeld() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/flawylaser-common.toml"), "[laser]\n\ttoggleMode = false\n");
        Play play = new Play(dir, "block 0 65 5 stone", "key G", "tick 4");
        assertEquals("stone", play.block(0, 65, 5), "a press alone does not fire");
        play.run("key G hold", "tick 2");
        assertEquals("air", play.block(0, 65, 5));
        // After the release, 2 ticks let the beam stop. A new stone is then placed and must
        // survive 4 more ticks.
        play.run("key G release", "tick 2", "block 0 65 5 stone", "tick 4");
        assertEquals("stone", play.block(0, 65, 5), "released");
    }
}
