package me.lanverex.ZenRTP;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server in a fresh folder with ZenRTP loaded from its plugin.yml, and drives it
 * with console lines as the README does.
 */
abstract class ServerTest {

    @TempDir
    File folder;

    final List<String> lines = new ArrayList<>();
    StandInServer server;
    ZenRTP plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(folder, lines::add, true);
        plugin = (ZenRTP) server.loadPlugin(ServerTest.class.getClassLoader());
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    void run(String... consoleLines) {
        for (String line : consoleLines) {
            server.run(line);
        }
    }

    /** Appends entries to config.yml, where a key written again overrides the earlier one, and reloads. */
    void config(String... yamlLines) throws IOException {
        Path path = folder.toPath().resolve("plugins/ZenRTP/config.yml");
        Files.writeString(path, "\n" + String.join("\n", yamlLines) + "\n", StandardOpenOption.APPEND);
        run("zenrtp reload");
    }

    boolean said(String line) {
        return lines.contains(line);
    }

    String output() {
        return String.join("\n", lines);
    }

    Location location(String player) {
        return server.getPlayerExact(player).getLocation();
    }
}
