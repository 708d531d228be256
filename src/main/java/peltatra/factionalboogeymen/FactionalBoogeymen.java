/*
 * Mod entrypoint that wires server events to the shared ModState. It registers the FactionCommands
 * commands and, when no personal respawn is valid, sets the faction spawn and moves players there
 * after a death respawn. On join and disconnect it opens and closes playtime sessions that
 * BoogeymanManager weighs when drawing boogeymen. The join handler also repeats the boogeyman
 * notice for a player still marked active, which covers players drawn while offline.
 */
package peltatra.factionalboogeymen;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import peltatra.factionalboogeymen.command.FactionCommands;
import peltatra.factionalboogeymen.data.ModState;

public class FactionalBoogeymen implements ModInitializer {
	public static final String MOD_ID = "factional-boogeymen";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Factional Boogeymen mod initialized!");
		
		// Register commands
		CommandRegistrationCallback.EVENT.register(FactionCommands::register);
		
		// Ensure players have faction spawn fallback when unable to respawn normally
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// Only respawns where the old player was not alive take the teleporting fallback;
			// other respawns pass through untouched.
			if (!alive) {
				ensureFactionSpawnFallback(newPlayer, true);
			}
		});

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// Protect spawn when join if personal spawn is invalid
			ensureFactionSpawnFallback(handler.field_14140, false);

			ModState state = ModState.getServerState(server);
			ModState.PlayerData data = state.getOrCreatePlayer(handler.field_14140.method_5667());
			long currentTick = server.method_3780();
			// Same 48 h window (3,456,000 ticks) as BoogeymanManager's draw.
			long windowTicks = 48 * 60 * 60 * 20L;
			// A start left set from earlier is passed to recordSession only if it lies inside the
			// window; at tick 4,000,000 the cutoff is 544,000, so a start at 500,000 is dropped
			// instead.
			if (data.currentSessionStart != null) {
				if (data.currentSessionStart >= currentTick - windowTicks) {
					data.recordSession(currentTick, windowTicks);
				} else {
					data.currentSessionStart = null;
				}
			}
			// Opens the new session at the join tick, which the disconnect handler later closes
			// through recordSession.
			data.currentSessionStart = currentTick;
			state.method_80();

			// Both flags must hold: revealBoogeyman clears boogeymanActive on death, so a
			// boogeyman who has been killed is not told again.
			if (data.isBoogeyman && data.boogeymanActive) {
				class_2561 message = class_2561.method_43470("YOU ARE THE BOOGEYMAN!")
					.method_27695(class_124.field_1061, class_124.field_1067);
				handler.field_14140.method_7353(message, false);
				handler.field_14140.field_13987.method_14364(new class_5905(10, 60, 10));
				handler.field_14140.field_13987.method_14364(new class_5904(message));
				handler.field_14140.field_13987.method_14364(new class_5903(
					class_2561.method_43470("Kill players from other factions!").method_27692(class_124.field_1080)));
				handler.field_14140.method_17356(net.minecraft.class_3417.field_14792, net.minecraft.class_3419.field_15250, 1.0f, 1.0f);
			}
		});

		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			ModState state = ModState.getServerState(server);
			ModState.PlayerData data = state.getOrCreatePlayer(handler.field_14140.method_5667());
			long currentTick = server.method_3780();
			long windowTicks = 48 * 60 * 60 * 20L;
			// getOrCreatePlayer means a player with no stored record gets one here before the
			// session is recorded.
			data.recordSession(currentTick, windowTicks);
			state.method_80();
		});
	}
	
	// Handle player death to update spawn point
	public static void updatePlayerSpawnPointOnDeath(net.minecraft.class_3222 player) {
		// Ensure faction fallback remains set even if personal bed/anchor becomes invalid
		ensureFactionSpawnFallback(player, false);
	}

	// Check whether a player has a valid personal respawn (bed/anchor)
	private static boolean hasValidPersonalRespawn(net.minecraft.class_3222 player) {
		net.minecraft.class_2338 spawnPos = player.method_26280();
		if (spawnPos == null) return false;
		net.minecraft.class_5321<net.minecraft.class_1937> dim = player.method_26281();
		net.minecraft.class_3218 world = player.method_5682().method_3847(dim);
		if (world == null) return false;
		java.util.Optional<net.minecraft.class_243> found = net.minecraft.class_1657.method_26091(world, spawnPos, player.method_30631(), player.method_26282(), false);
		return found.isPresent();
	}

	// Set faction spawn as fallback; optionally teleport player immediately
	private static void ensureFactionSpawnFallback(net.minecraft.class_3222 player, boolean teleport) {
		// Returning here leaves a usable personal respawn in place; the later early returns skip
		// players without a faction and factions without a complete spawn entry.
		if (hasValidPersonalRespawn(player)) return; // Do not override valid personal spawn
		ModState state = ModState.getServerState(player.method_5682());
		ModState.PlayerData data = state.getOrCreatePlayer(player.method_5667());
		if (data.faction == null) return;
		ModState.FactionSpawn spawn = state.getFactionSpawn(data.faction);
		if (spawn == null || spawn.pos == null || spawn.dimension == null) return;

		// Always set faction spawn as the current respawn point for the player
		player.method_26284(spawn.dimension, spawn.pos, 0.0f, true, false);

		if (teleport) {
			net.minecraft.class_3218 targetWorld = player.method_5682().method_3847(spawn.dimension);
			if (targetWorld != null) {
				// Adds 0.5 to X and Z to land in the block's centre, keeps Y, and passes the
				// player's own method_36454 and method_36455 values; block (10, 64, -3) becomes
				// 10.5, 64, -2.5. No teleport happens if method_3847 returns null for the
				// dimension.
				player.method_14251(targetWorld, spawn.pos.method_10263() + 0.5, spawn.pos.method_10264(), spawn.pos.method_10260() + 0.5, player.method_36454(), player.method_36455());
			}
		}
	}
}
