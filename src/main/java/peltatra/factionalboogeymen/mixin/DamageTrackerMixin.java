/*
 * Replaces the text returned by method_5548 with a masked kill line. This happens when the tracked
 * entity is a server player killed by another server player who is an active boogeyman; otherwise
 * the original text stands.
 */
package peltatra.factionalboogeymen.mixin;

import net.minecraft.class_124;
import net.minecraft.class_1283;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import peltatra.factionalboogeymen.data.ModState;

@Mixin(class_1283.class)
public abstract class DamageTrackerMixin {
    @Shadow @Final private class_1309 field_5877; // damage tracker owner
    
    @Inject(method = "method_5548", at = @At("RETURN"), cancellable = true)
    private void fb$maskDeathMessage(CallbackInfoReturnable<class_2561> cir) {
        // Bails out unless the tracked owner is a class_3222 attached to a server, because
        // ModState is fetched through that server.
        if (!(field_5877 instanceof class_3222 victim)) return;
        if (victim.method_5682() == null) return;
        
        var killer = victim.method_6124();
        if (!(killer instanceof class_3222 killerPlayer)) return;
        
        var state = ModState.getServerState(victim.method_5682());
        // Creates a saved record for the killer if none exists yet.
        var killerData = state.getOrCreatePlayer(killerPlayer.method_5667());
        
        // Only mask if killer is a BOOGEYMAN
        if (killerData.isBoogeyman && killerData.boogeymanActive) {
            // A boogeyman without a faction shows as "Unknown" in class_124.field_1080. Example: a
            // Sky killer yields "The Sky Boogeyman killed... let's just say " followed by the
            // victim's display name.
            String factionName = killerData.faction != null ? killerData.faction.getName() : "Unknown";
            class_124 color = killerData.faction != null ? killerData.faction.getColor() : class_124.field_1080;
            
            class_2561 maskedMessage = class_2561.method_43470("The ")
                .method_10852(class_2561.method_43470(factionName + " Boogeyman").method_27692(color))
                .method_10852(class_2561.method_43470(" killed... let's just say ").method_27692(class_124.field_1068))
                .method_10852(victim.method_5476()); // Use victim's display name
            
            cir.setReturnValue(maskedMessage);
        }
    }
}
