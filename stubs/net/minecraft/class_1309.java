// Stand-in for Minecraft's LivingEntity (class_1309): who attacked it last and who gets the credit
// for its death, and its damage tracker.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1309 extends class_1297 {
    public class_1309 lastAttacker;
    public class_1309 primeAdversary;
    protected final class_1283 damageTracker = new class_1283(this);

    public class_1309(MinecraftServer server, UUID uuid, String name, class_3218 world) {
        super(server, uuid, name, world);
    }

    public class_1309 method_6124() {
        return primeAdversary;
    }

    public class_1309 method_49107() {
        return lastAttacker;
    }

    public void method_6078(class_1282 source) {
    }
}
