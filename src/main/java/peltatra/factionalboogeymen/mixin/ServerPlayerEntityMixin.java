/*
 * Runs PlayerDeathHandler and the spawn update at the head of method_6078, recolors the
 * method_14206 name, and adjusts three spawn-point queries. The position hook records the player's
 * own position in fb$ownSpawnPos before any faction fallback. The dimension and forced hooks call
 * that getter first and then read the field, so all three agree on whether the player has a spawn
 * of their own. When the player has none, the faction spawn from ModState supplies the value,
 * provided the player has a faction and that spawn's needed field is set.
 */
package peltatra.factionalboogeymen.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltatra.factionalboogeymen.FactionalBoogeymen;
import peltatra.factionalboogeymen.PlayerDeathHandler;
import peltatra.factionalboogeymen.data.ModState;

@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin {
    // The player's own spawn position, as the position getter found it before the faction fallback
    @Unique
    private class_2338 fb$ownSpawnPos;

    /**
     * The death handler runs first and the spawn update second, both before the method's own code.
     */
    @Inject(method = "method_6078", at = @At("HEAD"))
    private void fb$onDeath(class_1282 source, CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        PlayerDeathHandler.onPlayerDeath(player, source);
        FactionalBoogeymen.updatePlayerSpawnPointOnDeath(player);
    }

    /**
     * Builds the name from method_5477 rather than the returned text, so a faction player's name
     * becomes the plain name in the faction color.
     */
    @Inject(method = "method_14206", at = @At("RETURN"), cancellable = true)
    private void fb$getPlayerListName(CallbackInfoReturnable<class_2561> cir) {
        class_3222 player = (class_3222) (Object) this;
        if (player.method_5682() == null) return;
        ModState state = ModState.getServerState(player.method_5682());
        ModState.PlayerData data = state.getOrCreatePlayer(player.method_5667());
        if (data.faction != null) {
            class_2561 name = player.method_5477().method_27661().method_27692(data.faction.getColor());
            cir.setReturnValue(name);
        }
    }

    @Inject(method = "method_26281", at = @At("RETURN"), cancellable = true)
    private void fb$getSpawnPointDimension(CallbackInfoReturnable<class_5321<class_1937>> cir) {
        class_3222 player = (class_3222) (Object) this;
        if (player.method_5682() == null) return;
        
        // Only a null result or class_1937.field_25179 is considered. Even then, a player whose
        // own spawn position is non-null keeps the original, and a faction spawn without a
        // dimension leaves it unchanged.
        class_5321<class_1937> original = cir.getReturnValue();

        // If no bed spawn set, override to the faction spawn dimension.
        if (original == null || original == class_1937.field_25179) {
            player.method_26280(); // sets fb$ownSpawnPos
            if (fb$ownSpawnPos == null) {
                 ModState state = ModState.getServerState(player.method_5682());
                 ModState.PlayerData data = state.getOrCreatePlayer(player.method_5667());
                 if (data.faction != null) {
                     ModState.FactionSpawn spawn = state.getFactionSpawn(data.faction);
                     if (spawn != null && spawn.dimension != null) {
                        cir.setReturnValue(spawn.dimension);
                     }
                 }
            }
        }
    }

    @Inject(method = "method_26280", at = @At("RETURN"), cancellable = true)
    private void fb$getSpawnPointPosition(CallbackInfoReturnable<class_2338> cir) {
        class_3222 player = (class_3222) (Object) this;
        if (player.method_5682() == null) return;
        
        class_2338 original = cir.getReturnValue();
        // Recorded before the override, so the other hooks see the player's own value rather than
        // the faction fallback.
        fb$ownSpawnPos = original;
        if (original == null) {
            ModState state = ModState.getServerState(player.method_5682());
            ModState.PlayerData data = state.getOrCreatePlayer(player.method_5667());
            if (data.faction != null) {
                ModState.FactionSpawn spawn = state.getFactionSpawn(data.faction);
                if (spawn != null && spawn.pos != null) {
                    cir.setReturnValue(spawn.pos);
                }
            }
        }
    }

    /**
     * Returns true only when the player has no spawn position of their own and their faction's
     * spawn has a position; in every other case the original flag stands.
     */
    @Inject(method = "method_26282", at = @At("RETURN"), cancellable = true)
    private void fb$isSpawnForced(CallbackInfoReturnable<Boolean> cir) {
        class_3222 player = (class_3222) (Object) this;
        if (player.method_5682() == null) return;

        player.method_26280(); // sets fb$ownSpawnPos
        if (fb$ownSpawnPos == null) {
            ModState state = ModState.getServerState(player.method_5682());
            ModState.PlayerData data = state.getOrCreatePlayer(player.method_5667());
            if (data.faction != null) {
                ModState.FactionSpawn spawn = state.getFactionSpawn(data.faction);
                if (spawn != null && spawn.pos != null) {
                    cir.setReturnValue(true); // Treat the faction spawn as forced
                }
            }
        }
    }
}
