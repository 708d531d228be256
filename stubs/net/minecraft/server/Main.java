// Stand-in for the Minecraft dedicated server with Fabric Loader: starts a server on the world folder,
// initializes the mods named in fabric.mod.json, registers their commands, ticks 20 times a second and
// runs the lines typed at its console between ticks (see README.md for the console lines).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7924;

public class Main {
    private static boolean modsInitialized;

    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = start(new File("world"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                in.lines().forEach(lines::add);
            } catch (Exception ignored) {
            }
            lines.add("stop"); // the end of the console's input stops the server
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            for (String line; (line = lines.poll()) != null; ) {
                if (!run(server, line)) return;
            }
            server.method_3748(() -> System.nanoTime() < next);
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    // Mods are initialized once a process, as Fabric Loader does; each server registers their commands
    public static synchronized MinecraftServer start(File worldDir) {
        if (!modsInitialized) {
            // Runs only main entrypoints, each taken as a class name built with its no-argument
            // constructor; Fabric Loader also runs server entrypoints on a dedicated server and
            // accepts method and field references.
            for (String entrypoint : Knot.entrypoints("main")) {
                try {
                    ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not start entrypoint " + entrypoint, e);
                }
            }
            modsInitialized = true;
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, new class_7157() {}, class_2170.class_5364.DEDICATED);
        return server;
    }

    // Runs one console line; false once the server has stopped
    public static boolean run(MinecraftServer server, String line) {
        String[] w = line.trim().split(" +");
        if (line.isBlank()) return true;
        try {
            switch (w[0]) {
                case "join" -> join(server, w[1]);
                case "leave" -> {
                    class_3222 player = player(server, w[1]);
                    ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
                    server.method_3760().method_14571().remove(player);
                }
                case "op" -> server.ops.put(player(server, w[1]).method_5667(), 4);
                case "as" -> {
                    class_3222 player = player(server, w[1]);
                    command(server, new class_2168(server, player, player.permissionLevel(), player.method_5477().getString()),
                        line.trim().split(" +", 3)[2]);
                }
                case "move" -> {
                    class_3222 player = player(server, w[1]);
                    class_3218 world = w.length > 5 ? world(server, w[5]) : player.method_37908();
                    player.method_14251(Objects.requireNonNull(world, "No world " + (w.length > 5 ? w[5] : "")),
                        Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0);
                }
                case "kill" -> {
                    class_3222 victim = player(server, w[1]);
                    class_3222 killer = w.length > 2 ? player(server, w[2]) : null;
                    victim.lastAttacker = killer;
                    victim.primeAdversary = killer;
                    victim.method_6078(new class_1282(killer));
                }
                case "respawn" -> respawn(server, player(server, w[1]));
                case "list" -> server.print("[host] players: " + server.method_3760().method_14571().stream()
                    .map(p -> String.valueOf(p.method_14206() != null ? p.method_14206() : p.method_5477()))
                    .collect(Collectors.joining(", ")));
                case "complete" -> server.print("[host] suggestions: " + String.join(", ",
                    server.dispatcher.complete(line.stripLeading().replaceFirst("^complete ?/?", ""), console(server))));
                case "tick" -> {
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) server.method_3748(() -> true);
                }
                case "stop" -> {
                    server.save();
                    server.print("[host] saved and stopped");
                    return false;
                }
                default -> command(server, console(server), line.trim());
            }
        } catch (RuntimeException | CommandSyntaxException e) {
            server.print("[host] " + e.getMessage());
        }
        return true;
    }

    private static class_2168 console(MinecraftServer server) {
        return new class_2168(server, null, 4, "console");
    }

    private static void command(MinecraftServer server, class_2168 source, String command) {
        try {
            server.dispatcher.execute(command.replaceFirst("^/", ""), source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    private static class_3222 player(MinecraftServer server, String name) {
        return Objects.requireNonNull(server.method_3760().method_14566(name), "No player named " + name);
    }

    private static class_3218 world(MinecraftServer server, String id) {
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_12829(id)));
    }

    // A player joins with an offline-mode UUID at the world spawn
    private static void join(MinecraftServer server, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        server.method_3793().add(profile);
        class_3222 player = new class_3222(server, profile, server.method_3847(class_1937.field_25179));
        // Always the same spot here; Minecraft puts a returning player at their saved position and
        // a new one near the world spawn.
        player.method_14251(player.method_37908(), 0.5, 64, 0.5, 0, 0);
        server.method_3760().method_14571().add(player);
        server.print("[host] " + name + " joined as " + uuid);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() {}, server);
    }

    // A dead player comes back as a new player object, at their spawn point if one is found, else at the world spawn
    private static void respawn(MinecraftServer server, class_3222 old) {
        // Only the spawn point carries over here; Minecraft also copies the old player's
        // inventory, experience and other data to the new one.
        class_3222 player = new class_3222(server, new GameProfile(old.method_5667(), old.method_5477().getString()),
            server.method_3847(class_1937.field_25179));
        class_2338 pos = old.method_26280();
        class_3218 world = server.method_3847(old.method_26281());
        player.method_26284(old.method_26281(), pos, old.method_30631(), old.method_26282(), false);
        Optional<class_243> found = pos == null || world == null ? Optional.empty()
            : class_1657.method_26091(world, pos, old.method_30631(), old.method_26282(), false);
        if (found.isPresent()) {
            player.method_14251(world, found.get().x(), found.get().y(), found.get().z(), old.method_30631(), 0);
        } else {
            player.method_14251(player.method_37908(), 0.5, 64, 0.5, 0, 0);
        }
        server.method_3760().method_14571().set(server.method_3760().method_14571().indexOf(old), player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
        class_2338 at = player.method_24515();
        server.print("[host] " + old.method_5477().getString() + " respawned at " + at.method_10263() + " " + at.method_10264() + " "
            + at.method_10260() + " in " + player.method_37908().method_27983());
    }
}
