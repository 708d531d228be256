// Stand-in for Minecraft's PlayerEntity (class_1657): chat, sounds and the respawn position search.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1657 extends class_1309 {
    public class_1657(MinecraftServer server, UUID uuid, String name, class_3218 world) {
        super(server, uuid, name, world);
    }

    @Override
    public class_2561 method_5476() {
        return super.method_5476();
    }

    public void method_7353(class_2561 message, boolean overlay) {
        server.print("[to " + method_5477().getString() + "] " + message);
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        server.print("[to " + method_5477().getString() + "] sound: " + sound);
    }

    // The stand-in worlds are all air: no bed or anchor is ever found, so only a forced spawn point is
    public static Optional<class_243> method_26091(class_3218 world, class_2338 pos, float angle, boolean forced, boolean alive) {
        if (!forced) return Optional.empty();
        return Optional.of(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.1, pos.method_10260() + 0.5));
    }
}
