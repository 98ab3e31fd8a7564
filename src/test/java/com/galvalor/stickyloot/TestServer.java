package com.galvalor.stickyloot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * The stand-in server on a fresh world folder, started as the README's start command starts it;
 * console lines go in, and the lines the host prints come back.
 */
final class TestServer {
    final Path world;
    MinecraftServer server;

    TestServer(Path world) throws ReflectiveOperationException {
        this.world = world;
        server = new MinecraftServer(world, StickyLoot.class);
    }

    List<String> run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) server.handleConsoleInput(line);
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** Stops the server, saving its data, and starts it again on the same world. */
    void restart() throws ReflectiveOperationException {
        server.stop();
        server = new MinecraftServer(world, StickyLoot.class);
    }

    /** Edits one key of the server config file, then restarts so that it takes effect. */
    TestServer config(String key, String value) throws IOException, ReflectiveOperationException {
        Path file = world.resolve("serverconfig/stickyloot-server.toml");
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^(\\s*)" + key + " = .*$", "$1" + key + " = " + value));
        restart();
        return this;
    }

    ServerLevel level() { return server.overworld(); }

    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /** The drops in the output, each as "amount x item". */
    static List<String> drops(List<String> out) {
        return out.stream().filter(l -> l.startsWith("[drop] ")).map(l -> l.substring(7, l.indexOf(" at "))).toList();
    }

    static String item(String drop) { return drop.substring(drop.indexOf(" x ") + 3); }

    static int amount(String drop) { return Integer.parseInt(drop.substring(0, drop.indexOf(' '))); }

    /** The chat lines to one receiver ("Server" for the console), without the "[chat -> name] " part. */
    static List<String> chat(List<String> out, String receiver) {
        String prefix = "[chat -> " + receiver + "] ";
        return out.stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }
}
