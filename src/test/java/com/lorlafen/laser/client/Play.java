package com.lorlafen.laser.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInGame;

/** The start played line by line, as a person types it; each call returns what its lines printed. */
final class Play {
    final Path dir;
    final StandInGame game;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Boots the game in dir; clientToml, when given, is the client config a person wrote before starting. */
    Play(Path dir, String clientToml) throws Exception {
        this.dir = dir;
        if (clientToml != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/flawylaser-client.toml"), clientToml);
        }
        game = new StandInGame(dir.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        game.boot();
    }

    String run(String... lines) {
        int from = printed.size();
        for (String line : lines) game.run(line);
        byte[] all = printed.toByteArray();
        return new String(Arrays.copyOfRange(all, from, all.length), StandardCharsets.UTF_8);
    }

    String config(String side) throws IOException {
        return Files.readString(dir.resolve("config/flawylaser-" + side + ".toml"));
    }

    /** From frame's output: where a batch lies, as {xmin, xmax, ymin, ymax, zmin, zmax}, or null. */
    static double[] bounds(String frame, String batch) {
        Matcher m = Pattern.compile(Pattern.quote(batch) + " within x (\\S+)\\.\\.(\\S+) y (\\S+)\\.\\.(\\S+) z (\\S+)\\.\\.(\\S+)").matcher(frame);
        if (!m.find()) return null;
        double[] b = new double[6];
        for (int i = 0; i < 6; i++) b[i] = Double.parseDouble(m.group(i + 1));
        return b;
    }

    static int count(String text, String what) {
        return text.split(Pattern.quote(what), -1).length - 1;
    }
}
