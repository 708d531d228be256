/*
 * Calls BoogeymanManager.tick with the server at the start of every method_3748 call, so the
 * manager's work runs before that method's own body.
 */
package peltatra.factionalboogeymen.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peltatra.factionalboogeymen.BoogeymanManager;

@Mixin(MinecraftServer.class)
public class MinecraftServerMixin {
    @Inject(at = @At("HEAD"), method = "method_3748")
    private void tick(CallbackInfo info) {
        MinecraftServer server = (MinecraftServer) (Object)this;
        BoogeymanManager.tick(server);
    }
}
