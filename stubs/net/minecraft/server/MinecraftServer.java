// Stand-in for Minecraft's MinecraftServer: its three worlds of air, players, user cache, operators,
// command dispatcher and tick counter. What it sends anyone is printed and kept in output.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final Map<UUID, Integer> ops = new HashMap<>();
    public final List<String> output = new ArrayList<>();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_3312 userCache = new class_3312();
    private int ticks;

    public MinecraftServer(File worldDir) {
        for (String id : List.of("overworld", "the_nether", "the_end")) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", id));
            worlds.put(key, new class_3218(key, new File(worldDir, id.equals("overworld") ? "data" : id + "/data")));
        }
    }

    public void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3312 method_3793() {
        return userCache;
    }

    public void method_3748(BooleanSupplier shouldKeepTicking) {
        // Only counts the tick; Minecraft's tick also advances every world and its entities and
        // runs queued tasks.
        ticks++;
    }

    // Writes the dirty persistent states of every world
    public void save() {
        // Writes only the persistent states; Minecraft's save also writes chunks, players and
        // level data.
        worlds.values().forEach(world -> world.method_17983().save());
    }
}
