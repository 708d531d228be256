// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, with what level.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final String name;

    public class_2168(MinecraftServer server, class_1297 entity, int level, String name) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.name = name;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9213(class_2561 message) {
        server.print("[to " + name + "] " + class_2561.method_43470("").method_10852(message).method_27692(class_124.field_1061));
    }

    /**
     * broadcastToOps is ignored here; Minecraft also relays the feedback to online operators when
     * it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        server.print("[to " + name + "] " + feedback.get());
    }

    public class_1297 method_9228() {
        return entity;
    }
}
