/*
 * Helpers shared by the test classes: run sends lines one by one through Main.run, and player,
 * state and data look up an online player, the ModState and that player's record.
 */
package peltatra.factionalboogeymen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import peltatra.factionalboogeymen.data.ModState;

// Each test drives a new stand-in server, on its own world folder, by console lines
abstract class ServerTestBase {
    /**
     * A fresh empty folder for each test; the restart test starts a second server on it.
     */
    @TempDir
    File worldDir;
    /**
     * Not final, because the restart test replaces it.
     */
    MinecraftServer server;

    @BeforeEach
    void startServer() {
        server = Main.start(worldDir);
    }

    void run(String... lines) {
        for (String line : lines) Main.run(server, line);
    }

    /**
     * Passes if the line was printed at any point, whatever the order.
     */
    void assertPrinted(String line) {
        assertTrue(server.output.contains(line), () -> "not printed: " + line + "\nprinted:\n" + String.join("\n", server.output));
    }

    class_3222 player(String name) {
        return server.method_3760().method_14566(name);
    }

    ModState state() {
        return ModState.getServerState(server);
    }

    ModState.PlayerData data(String name) {
        return state().getOrCreatePlayer(player(name).method_5667());
    }
}
