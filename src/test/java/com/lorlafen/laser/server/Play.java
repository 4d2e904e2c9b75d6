package com.lorlafen.laser.server;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import standin.StandInGame;

/** The start as a person plays it: close the calibration screen, Steve op 2, wait out the glow-off sync. */
final class Play {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final StandInGame game;

    Play(Path dir, String... lines) throws Exception {
        game = new StandInGame(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        game.boot();
        run("tick", "esc", "op 2", "tick 40");
        run(lines);
    }

    void run(String... lines) {
        for (String line : lines) game.run(line);
    }

    String block(int x, int y, int z) {
        return game.level().m_8055_(new BlockPos(x, y, z)).toString();
    }

    /** What the server level recorded since the last call, then forgotten. */
    List<String> takeLog() {
        List<String> log = List.copyOf(game.level().log);
        game.level().log.clear();
        return log;
    }
}
