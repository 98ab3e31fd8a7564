package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

/** Stand-in for the host's start: a server on ./world, reading console lines until "stop" or end of input. */
public final class Main {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of("world"), Class.forName("com.galvalor.stickyloot.StickyLoot"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            if (!line.isBlank()) server.handleConsoleInput(line);
        }
        server.stop();
    }
}
