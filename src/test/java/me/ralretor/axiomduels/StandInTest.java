package me.ralretor.axiomduels;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plugin on the stand-in server, in a fresh run folder per test, and reads what the console prints. */
abstract class StandInTest {
    /** One-second countdown and post-match wait. */
    static final String FAST = "settings:\n  countdown-seconds: 1\n  post-match-seconds: 1\n";
    @TempDir File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    StandInServer server;

    File data(String name) { return new File(dir, "plugins/AxiomDuels/" + name); }

    /** Writes config.yml first when config is given, then starts the server with the plugin. */
    String start(String config) throws Exception {
        out.reset();
        if (config != null) {
            data("").mkdirs();
            Files.writeString(data("config.yml").toPath(), config);
        }
        server = new StandInServer(dir, new PrintStream(out, true, UTF_8), false);
        return out.toString(UTF_8);
    }

    String run(String... lines) {
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(UTF_8);
    }

    Player player(String name) { return Bukkit.getPlayerExact(name); }

    /** Players A (op) and B online, kit "sword" (an iron sword), arena "a1" for it between 0 60 0 and 20 70 20, lobby at 100 64 100. */
    void setup() {
        run("join A", "join B", "A op", "A give IRON_SWORD", "A /ad save kit sword", "A tp 100 64 100", "A /ad set lobby",
                "A /ad create arena a1", "A tp 0 60 0", "A /ad arena a1 pos1", "A tp 20 70 20", "A /ad arena a1 pos2",
                "A tp 5 61 5", "A /ad arena a1 spawn1", "A tp 15 61 15", "A /ad arena a1 spawn2", "A tp 10 65 10",
                "A /ad arena a1 spec", "A /ad arena a1 kit sword", "A /ad save arena a1", "A /lobby", "B /lobby");
    }

    /** A and B queue for sword and are paired; with FAST they are fighting when this returns. */
    String duel() { return run("A /queue", "A click 0", "B /queue", "B click 0", "wait 1.1"); }
}
