/*
 * Recolors the text returned by method_5476 in the player's faction color whenever the player has
 * a server and a faction, and leaves it unchanged otherwise.
 */
package peltatra.factionalboogeymen.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltatra.factionalboogeymen.data.ModState;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void fb$getDisplayName(CallbackInfoReturnable<class_2561> cir) {
        class_1657 player = (class_1657) (Object) this;
        if (player.method_5682() == null) return; // client safety
        var state = ModState.getServerState(player.method_5682());
        // This lookup creates and stores a blank record for an unseen UUID, so any name query can
        // add an entry to the saved state.
        var data = state.getOrCreatePlayer(player.method_5667());
        if (data.faction != null) {
            class_2561 current = cir.getReturnValue();
            // Apply faction color to display name
            cir.setReturnValue(current.method_27661().method_27692(data.faction.getColor()));
        }
    }
}
