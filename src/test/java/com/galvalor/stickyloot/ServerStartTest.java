package com.galvalor.stickyloot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    @TempDir
    Path world;

    @Test
    void loadingTheModRegistersConfigListenersAndCommands() throws Exception {
        TestServer server = new TestServer(world);
        // J1: the server config was registered and loaded, and the break listener is subscribed.
        assertTrue(Files.exists(world.resolve("serverconfig/stickyloot-server.toml")));
        assertEquals(1, TestServer.drops(server.run("place 0 64 0 minecraft:stone", "Steve break 0 64 0")).size());
        // J2: /stickyloot is in the dispatcher.
        assertNotNull(server.server.getCommands().getDispatcher().getRoot().getChild("stickyloot"));
        // A data-pack reload builds a new dispatcher, and /stickyloot is in it again.
        server.run("/reload");
        assertNotNull(server.server.getCommands().getDispatcher().getRoot().getChild("stickyloot"));
    }
}
