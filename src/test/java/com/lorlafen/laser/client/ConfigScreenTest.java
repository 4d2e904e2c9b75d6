/*
 * Drives the settings screen by clicks at fixed GUI coordinates and checks the runtime LaserConfig
 * fields, both written TOML files and the lines printed by show. A screenshot checks the header's
 * pixel colours first. Apply is clicked twice: without op, a PacketSyncConfig still goes out and
 * both files are written, but the server's colour stays red; after op 2 the server takes green.
 * Defaults then restores the runtime values and Close leaves f_91080_ null.
 */
package com.lorlafen.laser.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.client.gui.LaserConfigGui;
import com.lorlafen.laser.config.LaserConfig;

/** Job 7: J opens the settings screen; its rows, colour, Apply, Defaults and Close do what they say. */
class ConfigScreenTest {
    @TempDir
    Path dir;

    @Test
    void settingsScreenEditsAppliesResetsAndCloses() throws Exception {
        Play play = new Play(dir, null);
        play.run("tick", "esc", "tick 40", "key J", "tick");
        assertInstanceOf(LaserConfigGui.class, play.game.minecraft().f_91080_);

        play.run("screenshot " + dir.resolve("settings.png"));
        BufferedImage shot = ImageIO.read(dir.resolve("settings.png").toFile());
        assertEquals(0xFFFF6A3D, shot.getRGB(480, 71), "the header's accent line");
        boolean title = false;
        // Scans a 62 by 11 pixel box for any pixel of the title colour rather than one exact
        // pixel, so the check holds wherever the glyph strokes fall.
        for (int x = 48; x < 110; x++) for (int y = 33; y < 44; y++) title |= shot.getRGB(x, y) == 0xFFFFB347;
        assertTrue(title, "the title is written in the panel");

        // Damage slider at its middle, the press-to-toggle card, then the aim row that only scrolling reaches.
        play.run("click 480 135", "click 48 345", "scroll 480 300 -20", "click 100 330", "click 500 450");
        assertEquals("green", LaserConfig.runtimeColor);

        String denied = play.run("click 230 488", "show");
        assertTrue(denied.contains("packets to server: PacketSyncConfig x1") && denied.contains("beam colour on the server: red"), denied);
        String common = play.config("common"), client = play.config("client");
        // The files already hold the edited values even though the server kept red, so writing
        // them does not wait for permission.
        assertTrue(common.contains("beamDamage = 25.0") && common.contains("toggleMode = false"), common);
        assertTrue(client.contains("aimAssist = true") && client.contains("laserColor = \"green\""), client);

        String applied = play.run("op 2", "click 230 488", "show");
        assertTrue(applied.contains("beam colour on the server: green"), applied);

        // Defaults resets the runtime values only; the test checks no file after it.
        play.run("click 480 488");
        assertEquals(6.0D, LaserConfig.runtimeDamage);
        assertTrue(LaserConfig.runtimeToggleMode && !LaserConfig.runtimeAimAssist && LaserConfig.runtimeColor.equals("red"));
        play.run("click 730 488");
        assertNull(play.game.minecraft().f_91080_);
    }
}
