// Stand-in for Minecraft's Entity (class_1297): identity, name, world, position and facing.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    protected final MinecraftServer server;
    private final UUID uuid;
    private final String name;
    protected class_3218 world;
    protected double x, y, z;
    protected float yaw, pitch;

    public class_1297(MinecraftServer server, UUID uuid, String name, class_3218 world) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    /**
     * Only a copy of the plain name here; Minecraft's display name also carries team styling and a
     * hover event.
     */
    public class_2561 method_5476() {
        return method_5477().method_27661();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_3218 method_37908() {
        return world;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }
}
