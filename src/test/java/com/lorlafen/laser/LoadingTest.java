/*
 * Boots StandInGame in a temporary directory with its printed output captured, then checks what
 * loading produced. It checks both TOML files with their default entries, six registered channel
 * indexes, five key bindings printed as "key <letter>: <name>", and a grant node under the
 * flawylaser command. It then checks the first-calibration flow: one tick puts an
 * EyeCalibrationGui in f_91080_, and after esc and a restart the client file holds
 * firstCalibrationPending = false and f_91080_ stays null.
 */
package com.lorlafen.laser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.client.gui.EyeCalibrationGui;
import com.lorlafen.laser.network.ModNetworking;

import standin.StandInGame;

/** Job 1: the stand-in loader loads the mod as the start does. */
class LoadingTest {
    @TempDir
    Path dir;

    @Test
    void loadsConfigsPacketsKeysAndCommandsAndOpensCalibrationOnce() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PrintStream flushes on every line, so out.toString below sees everything boot
        // printed.
        StandInGame game = new StandInGame(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        game.boot();

        String common = Files.readString(dir.resolve("config/flawylaser-common.toml"));
        String client = Files.readString(dir.resolve("config/flawylaser-client.toml"));
        assertTrue(common.contains("[laser]") && common.contains("beamDamage = 6.0") && common.contains("toggleMode = true"), common);
        assertTrue(client.contains("[visuals]") && client.contains("[startup]") && client.contains("firstCalibrationPending = true"), client);
        assertEquals(6, ModNetworking.CHANNEL.registeredIndexes().size());
        String printed = out.toString(StandardCharsets.UTF_8);
        for (String key : new String[]{"G: key.flawylaser.heat_vision", "B: key.flawylaser.blast", "J: key.flawylaser.open_gui", "K: key.flawylaser.calibrate", "H: key.flawylaser.glowing_eyes"}) {
            assertTrue(printed.contains("key " + key), printed);
        }
        assertNotNull(game.server().getCommands().getDispatcher().getRoot().getChild("flawylaser").getChild("grant"));

        game.run("tick");
        assertInstanceOf(EyeCalibrationGui.class, game.minecraft().f_91080_);
        game.run("esc");
        // The restart reads the client file that esc rewrote, so no calibration screen is open
        // after the two ticks that follow.
        game.run("restart");
        game.run("tick 2");
        assertNull(game.minecraft().f_91080_);
        assertTrue(Files.readString(dir.resolve("config/flawylaser-client.toml")).contains("firstCalibrationPending = false"));
    }
}
