package com.lorverel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.StandInGame;

/**
 * Drives the stand-in game as its console does: each test gets a fresh world folder, then runs verbs and reads
 * what the player was shown.
 */
public final class Play {
    private final StandInGame game;
    public final Path world;

    private Play(Path world) {
        this.world = world;
        this.game = StandInGame.open(world);
    }

    /** A new world with the player logged in as an operator. */
    public static Play op() {
        Play play = fresh();
        play.run("op");
        return play;
    }

    public static Play fresh() {
        try {
            return new Play(Files.createTempDirectory("lorverel-world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines and returns everything they printed. */
    public String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) game.run(line);
        } finally {
            System.setOut(out);
        }
        String text = captured.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }
}
