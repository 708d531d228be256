// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a connected player with a spawn point,
// a position and an operator level.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);
    private class_2338 spawnPos;
    private class_5321<class_1937> spawnDimension = class_1937.field_25179;
    private float spawnAngle;
    private boolean spawnForced;

    public class_3222(MinecraftServer server, GameProfile profile, class_3218 world) {
        super(server, profile.getId(), profile.getName(), world);
    }

    // Broadcasts the death message
    @Override
    public void method_6078(class_1282 source) {
        // Always broadcasts here; Minecraft first checks the showDeathMessages game rule.
        server.method_3760().method_43514(damageTracker.method_5548(), false);
        super.method_6078(source);
    }

    public class_2561 method_14206() {
        return null;
    }

    public class_2338 method_26280() {
        return spawnPos;
    }

    public class_5321<class_1937> method_26281() {
        return spawnDimension;
    }

    public boolean method_26282() {
        return spawnForced;
    }

    public float method_30631() {
        return spawnAngle;
    }

    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
        // sendMessage is ignored here; Minecraft tells the player when their respawn point is set.
        spawnDimension = dimension;
        spawnPos = pos;
        spawnAngle = angle;
        spawnForced = forced;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public int permissionLevel() {
        return server.ops.getOrDefault(method_5667(), 0);
    }
}
