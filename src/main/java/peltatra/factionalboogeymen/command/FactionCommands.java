/*
 * Registers operator and public chat commands that read and change the mod's saved faction state:
 * faction membership, per-player points, faction spawnpoints and boogeyman flags. Each handler
 * loads the shared ModState from the server, reads or mutates it, and reports back through the
 * command source. Handlers that change records call method_80 on the state after mutating it.
 * Player arguments pass through getPlayerUUID, and output passes through getPlayerName, so offline
 * players can be addressed by name. Every handler returns 1 on success and 0 after reporting an
 * error.
 */
package peltatra.factionalboogeymen.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

import peltatra.factionalboogeymen.BoogeymanManager;
import peltatra.factionalboogeymen.data.Faction;
import peltatra.factionalboogeymen.data.ModState;

/**
 * Stateless holder of static command handlers; all data lives in ModState, fetched anew on every
 * invocation.
 */
public class FactionCommands {

    /**
     * Builds five literal trees. The faction, boogeyman and factionpoints trees are gated by the
     * source check, but leaderboard and lb have no requires clause, so any source can run them.
     * The lb tree repeats the leaderboard tree node for node, so any change to one must be copied
     * into the other. Bare /leaderboard and bare /lb both fall through to the faction board.
     * Negative points and page 0 are rejected by the integer argument bounds before any handler
     * runs.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, 
                               class_7157 registryAccess,
                               class_2170.class_5364 environment) {

        // /faction command
        dispatcher.register(
            class_2170.method_9247("faction")
                .requires(source -> source.method_9259(2)) // OP only
                .then(class_2170.method_9247("assign")
                    .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("faction", StringArgumentType.word())
                            .suggests((context, builder) -> {
                                // Suggestions only offer completions; the word argument still
                                // accepts any token, so each handler validates it again with
                                // Faction.fromString.
                                for (Faction faction : Faction.values()) {
                                    builder.suggest(faction.getName());
                                }
                                return builder.buildFuture();
                            })
                            .executes(FactionCommands::assignFaction))))
                .then(class_2170.method_9247("list")
                    .executes(FactionCommands::listFactions))
                .then(class_2170.method_9247("members")
                    .then(class_2170.method_9244("faction", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Same suggestion list as assign, rebuilt from the enum each time, so
                            // new faction constants show up automatically.
                            for (Faction faction : Faction.values()) {
                                builder.suggest(faction.getName());
                            }
                            return builder.buildFuture();
                        })
                        .executes(FactionCommands::listFactionMembers)))
                .then(class_2170.method_9247("points")
                    .executes(FactionCommands::showPoints)
                    .then(class_2170.method_9244("player", StringArgumentType.word())
                        .executes(FactionCommands::showPlayerPoints)))
                .then(class_2170.method_9247("setspawn")
                    .then(class_2170.method_9244("faction", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // Same suggestion list again for setspawn.
                            for (Faction faction : Faction.values()) {
                                builder.suggest(faction.getName());
                            }
                            return builder.buildFuture();
                        })
                        .executes(FactionCommands::setFactionSpawn)))
                .then(class_2170.method_9247("spawn")
                    .executes(FactionCommands::teleportToSpawn))
        );

        // /boogeyman command
        dispatcher.register(
            class_2170.method_9247("boogeyman")
                .requires(source -> source.method_9259(2)) // OP only
                .then(class_2170.method_9247("select")
                    .executes(FactionCommands::selectBoogeymen))
                .then(class_2170.method_9247("reset")
                    .executes(FactionCommands::resetBoogeymen))
        );

        // /factionpoints command
        dispatcher.register(
            class_2170.method_9247("factionpoints")
                .requires(source -> source.method_9259(2)) // OP only
                .then(class_2170.method_9247("set")
                    .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("points", IntegerArgumentType.integer(0))
                            .executes(FactionCommands::setPlayerPoints))))
        );

        // /leaderboard command
        dispatcher.register(
            class_2170.method_9247("leaderboard")
                .then(class_2170.method_9247("factions")
                    .executes(FactionCommands::showFactionLeaderboard))
                .then(class_2170.method_9247("players")
                    .executes(context -> showPlayerLeaderboard(context, 1))
                    .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                        .executes(context -> showPlayerLeaderboard(context, 
                            IntegerArgumentType.getInteger(context, "page")))))
                .executes(FactionCommands::showFactionLeaderboard) // Default to factions
        );

        // /lb command alias
        dispatcher.register(
            class_2170.method_9247("lb")
                .then(class_2170.method_9247("factions")
                    .executes(FactionCommands::showFactionLeaderboard))
                .then(class_2170.method_9247("players")
                    .executes(context -> showPlayerLeaderboard(context, 1))
                    .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                        .executes(context -> showPlayerLeaderboard(context, 
                            IntegerArgumentType.getInteger(context, "page")))))
                .executes(FactionCommands::showFactionLeaderboard) // Default to factions
        );
    }

    /**
     * Helper method to get player UUID from username or UUID string
     */
    private static UUID getPlayerUUID(class_2168 source, String playerInput) throws Exception {
        // Resolution order is a literal UUID string, then an online player with that name, then
        // the server's profile cache. A UUID-shaped input is accepted without checking that the
        // player has ever joined. The generic Exception is caught by each caller and shown as
        // "Error: Player not found: <input>".
        MinecraftServer server = source.method_9211();
        
        // Try to parse as UUID first
        try {
            return UUID.fromString(playerInput);
        } catch (IllegalArgumentException e) {
            // Not a UUID, try to get by name
        }
        
        // Try online player first
        class_3222 onlinePlayer = server.method_3760().method_14566(playerInput);
        // An online match wins over the cache, so a currently connected player is resolved even if
        // the cache entry is stale or missing.
        if (onlinePlayer != null) {
            return onlinePlayer.method_5667();
        }
        
        // Try UserCache for offline players
        class_3312 userCache = server.method_3793();
        Optional<GameProfile> profile = userCache.method_14515(playerInput);
        if (profile.isPresent()) {
            return profile.get().getId();
        }
        
        throw new Exception("Player not found: " + playerInput);
    }
    
    /**
     * Get player name for display
     */
    private static String getPlayerName(MinecraftServer server, UUID uuid) {
        // Try online player first
        class_3222 player = server.method_3760().method_14602(uuid);
        // Falls back through online player, cached profile and finally the raw UUID text, so
        // display code gets a string even for players the server has never cached.
        if (player != null) {
            return player.method_5477().getString();
        }
        
        // Try UserCache
        class_3312 userCache = server.method_3793();
        Optional<GameProfile> profile = userCache.method_14512(uuid);
        if (profile.isPresent()) {
            return profile.get().getName();
        }
        
        return uuid.toString();
    }

    /**
     * Sets the faction on the player's stored record, creating the record if needed, and then
     * persists it. For an online target it may also move their spawn point and notify them. An
     * offline target gets only the stored change.
     */
    private static int assignFaction(CommandContext<class_2168> context) {
        try {
            String playerInput = StringArgumentType.getString(context, "player");
            String factionName = StringArgumentType.getString(context, "faction");
            
            Faction faction = Faction.fromString(factionName);
            // The faction is validated before the player is resolved, so a bad faction name fails
            // without any lookup or state change.
            if (faction == null) {
                context.getSource().method_9213(
                    class_2561.method_43470("Invalid faction: " + factionName)
                );
                return 0;
            }
            
            // Get player UUID (supports usernames)
            UUID playerUUID = getPlayerUUID(context.getSource(), playerInput);
            
            // getOrCreatePlayer means assigning an unknown UUID creates a fresh record rather than
            // failing.
            ModState state = ModState.getServerState(context.getSource().method_9211());
            ModState.PlayerData data = state.getOrCreatePlayer(playerUUID);
            data.faction = faction;
            state.method_80();
            
            // Update any online player
            class_3222 onlinePlayer = context.getSource().method_9211().method_3760().method_14602(playerUUID);
            // An offline player gets no spawn update and no message here; only the stored faction
            // changes.
            if (onlinePlayer != null) {
                // Update player's spawn location if they don't have one set or if force spawning is enabled
                net.minecraft.class_2338 bedSpawn = onlinePlayer.method_26280();
                // A player whose respawn position is set and not forced keeps it. The faction
                // spawn is applied only when no position is stored or the forced flag is true.
                boolean isForced = onlinePlayer.method_26282();
                
                if (bedSpawn == null || isForced) {
                    // Get faction spawnpoint and set as player's spawn
                    ModState.FactionSpawn spawn = state.getFactionSpawn(faction);
                    // The spawn must have both a position and a dimension; a partially filled
                    // FactionSpawn is skipped silently and the assignment still succeeds.
                    if (spawn != null && spawn.pos != null && spawn.dimension != null) {
                        // Set the player's spawn point
                        onlinePlayer.method_26284(spawn.dimension, spawn.pos, 0.0f, true, false);
                    }
                }
                
                onlinePlayer.method_7353(
                    class_2561.method_43470("You have been assigned to the ")
                        .method_10852(class_2561.method_43470(faction.getName())
                            .method_27692(faction.getColor()))
                        .method_10852(class_2561.method_43470(" faction!")
                            .method_27692(class_124.field_1068)),
                    false
                );
            }
            
            // Get player name for display
            String playerName = getPlayerName(context.getSource().method_9211(), playerUUID);
            
            // The message is built once outside the supplier so the lambda captures an effectively
            // final value. The same pattern is used by every handler here.
            class_2561 message = class_2561.method_43470("Assigned ").method_10852(
                class_2561.method_43470(faction.getName()).method_27692(faction.getColor())
            ).method_10852(
                class_2561.method_43470(" faction to ").method_27692(class_124.field_1068)
            ).method_10852(
                class_2561.method_43470(playerName).method_27692(class_124.field_1054)
            );
            
            // The true flag here, unlike the read-only listings that pass false, marks this as a
            // state change worth relaying beyond the caller.
            context.getSource().method_9226(() -> message, true);
            return 1;
            
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Lists factions in enum declaration order. Nothing is read from saved state, so this can
     * never fail.
     */
    private static int listFactions(CommandContext<class_2168> context) {
        context.getSource().method_9226(
            () -> class_2561.method_43470("Available factions:").method_27692(class_124.field_1065),
            false
        );

        for (Faction faction : Faction.values()) {
            class_2561 message = class_2561.method_43470("  - ").method_27692(class_124.field_1068)
                .method_10852(class_2561.method_43470(faction.getName())
                    .method_27692(faction.getColor()));
            context.getSource().method_9226(() -> message, false);
        }

        return 1;
    }

    /**
     * Shows one line per faction in enum order using ModState's faction total, not a sum computed
     * here.
     */
    private static int showPoints(CommandContext<class_2168> context) {
        ModState state = ModState.getServerState(context.getSource().method_9211());

        context.getSource().method_9226(
            () -> class_2561.method_43470("=== Faction Points ===")
                .method_27695(class_124.field_1065, class_124.field_1067),
            false
        );

        for (Faction faction : Faction.values()) {
            int factionPoints = state.getFactionPoints(faction);
            
            class_2561 message = class_2561.method_43470(faction.getName() + ": ")
                .method_27692(faction.getColor())
                .method_10852(class_2561.method_43470(String.valueOf(factionPoints))
                    .method_27692(class_124.field_1068));
            
            context.getSource().method_9226(() -> message, false);
        }

        return 1;
    }

    /**
     * Shows one player's points and, when assigned, their faction. Looking up a player who has no
     * record goes through getOrCreatePlayer, so it yields a new record instead of an error.
     */
    private static int showPlayerPoints(CommandContext<class_2168> context) {
        try {
            String playerInput = StringArgumentType.getString(context, "player");
            
            // Get player UUID (supports usernames)
            UUID playerUUID = getPlayerUUID(context.getSource(), playerInput);
            
            ModState state = ModState.getServerState(context.getSource().method_9211());
            ModState.PlayerData data = state.getOrCreatePlayer(playerUUID);
            
            // Get player name for display
            String playerName = getPlayerName(context.getSource().method_9211(), playerUUID);
            
            // Held as the mutable text type because the faction suffix is appended afterwards. The
            // append on this object changes it in place, which is why the return value of the
            // later chain can be discarded.
            net.minecraft.class_5250 message = class_2561.method_43470(playerName)
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(" - Points: ")
                    .method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(String.valueOf(data.points))
                    .method_27692(class_124.field_1065));
            
            // Players without a faction show only the points part, with no parentheses.
            if (data.faction != null) {
                message.method_10852(class_2561.method_43470(" (")
                    .method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(data.faction.getName())
                        .method_27692(data.faction.getColor()))
                    .method_10852(class_2561.method_43470(")")
                        .method_27692(class_124.field_1080));
            }
            
            context.getSource().method_9226(() -> message, false);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Prints a faction's header, total and a member list sorted by points. Members are found by a
     * full scan of every stored player record.
     */
    private static int listFactionMembers(CommandContext<class_2168> context) {
        try {
            String factionName = StringArgumentType.getString(context, "faction");
            Faction faction = Faction.fromString(factionName);
            
            if (faction == null) {
                context.getSource().method_9213(
                    class_2561.method_43470("Invalid faction: " + factionName)
                );
                return 0;
            }
            
            // state and server come from the same source call; server is kept for the per-member
            // name and online lookups.
            ModState state = ModState.getServerState(context.getSource().method_9211());
            MinecraftServer server = context.getSource().method_9211();
            
            // Get all players in this faction
            List<Map.Entry<UUID, ModState.PlayerData>> factionMembers = 
                new ArrayList<>();
            
            // Enum constants are singletons, so the == comparison is an exact faction match.
            for (Map.Entry<UUID, ModState.PlayerData> entry : state.players.entrySet()) {
                if (entry.getValue().faction == faction) {
                    factionMembers.add(entry);
                }
            }
            
            // An empty faction is reported as success (returns 1), not as an error. Past this
            // point the members are sorted by points descending; ties keep the map's iteration
            // order. For example, 5, 12 and 0 print as 12, 5, 0.
            if (factionMembers.isEmpty()) {
                context.getSource().method_9226(
                    () -> class_2561.method_43470("No members in " + faction.getName() + " faction.")
                        .method_27692(class_124.field_1080),
                    false
                );
                return 1;
            }
            
            // Sort by points (descending)
            factionMembers.sort((a, b) -> Integer.compare(b.getValue().points, a.getValue().points));
            
            // Get faction total points
            int totalPoints = state.getFactionPoints(faction);
            
            // Header
            context.getSource().method_9226(
                () -> class_2561.method_43470("=== " + faction.getName() + " Faction ===")
                    .method_27695(faction.getColor(), class_124.field_1067),
                false
            );
            
            // This total comes from getFactionPoints and is printed as-is; it is not recomputed
            // from the listed members.
            context.getSource().method_9226(
                () -> class_2561.method_43470("Total Points: ")
                    .method_27692(class_124.field_1065)
                    .method_10852(class_2561.method_43470(String.valueOf(totalPoints))
                        .method_27692(class_124.field_1068)),
                false
            );
            
            // The count is captured from the list, which is fully built and sorted before any
            // output starts.
            context.getSource().method_9226(
                () -> class_2561.method_43470("Members (" + factionMembers.size() + "):")
                    .method_27692(class_124.field_1080),
                false
            );
            
            // List members
            for (Map.Entry<UUID, ModState.PlayerData> entry : factionMembers) {
                // Each member costs a name lookup and an online lookup, so large factions mean two
                // lookups per listed player.
                String playerName = getPlayerName(server, entry.getKey());
                boolean isOnline = server.method_3760().method_14602(entry.getKey()) != null;
                
                net.minecraft.class_5250 memberText = class_2561.method_43470("  - ")
                    .method_27692(class_124.field_1068)
                    .method_10852(class_2561.method_43470(playerName)
                        .method_27692(isOnline ? class_124.field_1060 : class_124.field_1080))
                    .method_10852(class_2561.method_43470(" (").method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(entry.getKey().toString())
                        .method_27692(class_124.field_1063))
                    .method_10852(class_2561.method_43470(") - ").method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(String.valueOf(entry.getValue().points))
                        .method_27692(class_124.field_1065))
                    .method_10852(class_2561.method_43470(" points").method_27692(class_124.field_1068));
                
                // Add boogeyman indicator if applicable
                if (entry.getValue().isBoogeyman && entry.getValue().boogeymanActive) {
                    // The tag needs both flags; a selected boogeyman whose boogeymanActive is
                    // false is listed without it.
                    memberText.method_10852(class_2561.method_43470(" [BOOGEYMAN]")
                        .method_27695(class_124.field_1061, class_124.field_1067));
                }
                
                context.getSource().method_9226(() -> memberText, false);
            }
            
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Hands selection off to BoogeymanManager and replies at once. The "5 seconds" in the message
     * is fixed text; nothing here ties it to the manager's timing.
     */
    private static int selectBoogeymen(CommandContext<class_2168> context) {
        BoogeymanManager.startSelection(context.getSource().method_9211());
        
        context.getSource().method_9226(
            () -> class_2561.method_43470("Boogeyman selection started! New boogeymen will be chosen in 5 seconds.")
                .method_27692(class_124.field_1061),
            true
        );
        return 1;
    }

    /**
     * Clears the boogeyman flags and victim lists on every stored record. Faction and points are
     * left as they are.
     */
    private static int resetBoogeymen(CommandContext<class_2168> context) {
        ModState state = ModState.getServerState(context.getSource().method_9211());
        
        // Reset all boogeyman status
        state.players.values().forEach(data -> {
            // Both flags are cleared together, matching the display rule that the tag needs both
            // to be true.
            data.isBoogeyman = false;
            data.boogeymanActive = false;
            data.victims.clear();
        });
        
        // A single save after the loop covers all the records changed above.
        state.method_80();
        
        context.getSource().method_9226(
            () -> class_2561.method_43470("All boogeymen have been reset.")
                .method_27692(class_124.field_1060),
            true
        );
        return 1;
    }

    /**
     * Stores the caller's current block position and dimension as the faction's spawn, replacing
     * any previous one. Spawn points already given to players are not changed here.
     */
    private static int setFactionSpawn(CommandContext<class_2168> context) {
        try {
            String factionName = StringArgumentType.getString(context, "faction");
            Faction faction = Faction.fromString(factionName);
            
            if (faction == null) {
                context.getSource().method_9213(
                    class_2561.method_43470("Invalid faction: " + factionName)
                );
                return 0;
            }
            
            // The pattern match both rejects non-player sources (console, command blocks) and
            // binds player for use below.
            if (!(context.getSource().method_9228() instanceof class_3222 player)) {
                context.getSource().method_9213(
                    class_2561.method_43470("This command can only be used by players.")
                );
                return 0;
            }
            
            // Taken from the player's current block position, so the stored spawn is whole block
            // coordinates at the player's feet.
            net.minecraft.class_2338 pos = player.method_24515();
            class_5321<class_1937> dimension = player.method_37908().method_27983();
            
            ModState state = ModState.getServerState(context.getSource().method_9211());
            // The faction is validated before the player check, so from the console an invalid
            // name reports "Invalid faction" first.
            state.setFactionSpawn(faction, pos, dimension);
            
            class_2561 message = class_2561.method_43470("Set spawnpoint for ")
                .method_10852(class_2561.method_43470(faction.getName())
                    .method_27692(faction.getColor()))
                .method_10852(class_2561.method_43470(" faction at ")
                    .method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(
                    String.format("(%d, %d, %d)", pos.method_10263(), pos.method_10264(), pos.method_10260()))
                    .method_27692(class_124.field_1080));
            
            context.getSource().method_9226(() -> message, true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Teleports the calling player to their own faction's stored spawn. There are four failure
     * exits: the caller is not a player, the caller has no faction, no spawn is stored, or the
     * stored dimension cannot be resolved.
     */
    private static int teleportToSpawn(CommandContext<class_2168> context) {
        try {
            if (!(context.getSource().method_9228() instanceof class_3222 player)) {
                context.getSource().method_9213(
                    class_2561.method_43470("This command can only be used by players.")
                );
                return 0;
            }
            
            ModState state = ModState.getServerState(context.getSource().method_9211());
            // A caller with no record gets a new one through getOrCreatePlayer, whose faction
            // check below then fails.
            ModState.PlayerData data = state.getOrCreatePlayer(player.method_5667());
            
            if (data.faction == null) {
                context.getSource().method_9213(
                    class_2561.method_43470("You are not assigned to a faction!")
                );
                return 0;
            }
            
            // Looked up only after the faction check, so data.faction is non-null here.
            ModState.FactionSpawn spawn = state.getFactionSpawn(data.faction);
            
            // Only the position is checked here; a missing or unknown dimension is caught by the
            // world lookup that follows.
            if (spawn == null || spawn.pos == null) {
                context.getSource().method_9213(
                    class_2561.method_43470("No spawnpoint set for " + data.faction.getName() + " faction!")
                );
                return 0;
            }
            
            // The dimension key is resolved against the server's loaded worlds; a key with no
            // loaded world yields null and is reported.
            class_3218 targetWorld = context.getSource().method_9211().method_3847(spawn.dimension);
            if (targetWorld == null) {
                context.getSource().method_9213(
                    class_2561.method_43470("Could not find dimension for spawnpoint!")
                );
                return 0;
            }
            
            // Adds 0.5 to x and z to land in the block centre and keeps the player's current
            // facing. For example, a spawn at (10, 64, -3) teleports to (10.5, 64.0, -2.5).
            player.method_14251(targetWorld, 
                spawn.pos.method_10263() + 0.5, 
                spawn.pos.method_10264(), 
                spawn.pos.method_10260() + 0.5, 
                player.method_36454(), player.method_36455());
            
            class_2561 message = class_2561.method_43470("Teleported to ")
                .method_10852(class_2561.method_43470(data.faction.getName())
                    .method_27692(data.faction.getColor()))
                .method_10852(class_2561.method_43470(" faction spawn!")
                    .method_27692(class_124.field_1068));
            
            context.getSource().method_9226(() -> message, true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Overwrites a player's stored points with a value of zero or more, then notifies the caller
     * and, if online, the player.
     */
    private static int setPlayerPoints(CommandContext<class_2168> context) {
        try {
            String playerInput = StringArgumentType.getString(context, "player");
            // The integer(0) bound on the argument means negative values never reach this handler.
            int points = IntegerArgumentType.getInteger(context, "points");
            
            // Get player UUID (supports usernames)
            UUID playerUUID = getPlayerUUID(context.getSource(), playerInput);
            
            ModState state = ModState.getServerState(context.getSource().method_9211());
            // Stored through ModState.setPlayerPoints rather than by editing a record here, so any
            // rules that method keeps apply.
            state.setPlayerPoints(playerUUID, points);
            
            String playerName = getPlayerName(context.getSource().method_9211(), playerUUID);
            
            class_2561 message = class_2561.method_43470("Set ")
                .method_10852(class_2561.method_43470(playerName)
                    .method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("'s points to ")
                    .method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(String.valueOf(points))
                    .method_27692(class_124.field_1065));
            
            // Feedback to the caller is sent before the player's own notice; an offline player
            // gets only the stored change.
            context.getSource().method_9226(() -> message, true);
            
            class_3222 onlinePlayer = context.getSource().method_9211().method_3760().method_14602(playerUUID);
            if (onlinePlayer != null) {
                onlinePlayer.method_7353(
                    class_2561.method_43470("Your points have been set to ")
                        .method_27692(class_124.field_1068)
                        .method_10852(class_2561.method_43470(String.valueOf(points))
                            .method_27692(class_124.field_1065)),
                    false
                );
            }
            
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Ranks every faction by its ModState total. All factions appear, including ones with zero
     * points.
     */
    private static int showFactionLeaderboard(CommandContext<class_2168> context) {
        ModState state = ModState.getServerState(context.getSource().method_9211());
        
        // Calculate faction points
        List<Map.Entry<Faction, Integer>> factionPoints = new ArrayList<>();
        
        // Pairs each faction with its total in a plain entry list so it can be sorted. List.sort
        // is stable, so tied factions keep enum order.
        for (Faction faction : Faction.values()) {
            int points = state.getFactionPoints(faction);
            factionPoints.add(new java.util.AbstractMap.SimpleEntry<>(faction, points));
        }
        
        // Sort by points (descending)
        factionPoints.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        
        // Header
        context.getSource().method_9226(
            () -> class_2561.method_43470("=== Faction Leaderboard ===")
                .method_27695(class_124.field_1065, class_124.field_1067),
            false
        );
        
        // Display factions
        int rank = 1;
        // rank goes up by one per row, so tied factions still get different ranks; for two
        // factions tied at 40, the first listed is rank 1 and the second rank 2.
        for (Map.Entry<Faction, Integer> entry : factionPoints) {
            Faction faction = entry.getKey();
            int points = entry.getValue();
            
            // Ranks 1 to 3 get their own styles and every later rank shares one; the same table is
            // repeated in the player board.
            class_124 rankColor = rank == 1 ? class_124.field_1065 :
                                    rank == 2 ? class_124.field_1080 :
                                    rank == 3 ? class_124.field_1063 : class_124.field_1068;
            
            // Ranks 1 to 3 show a medal and later ranks show "#" plus the number, for example
            // "#4".
            String rankSymbol = rank == 1 ? "🥇" : rank == 2 ? "🥈" : rank == 3 ? "🥉" : "#" + rank;
            
            net.minecraft.class_5250 message = class_2561.method_43470(rankSymbol + " ")
                .method_27692(rankColor)
                .method_10852(class_2561.method_43470(faction.getName())
                    .method_27692(faction.getColor()))
                .method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(String.valueOf(points))
                    .method_27692(class_124.field_1065))
                .method_10852(class_2561.method_43470(" points").method_27692(class_124.field_1068));
            
            context.getSource().method_9226(() -> message, false);
            // Incremented after the row is sent, so the first row uses rank 1.
            rank++;
        }
        
        return 1;
    }

    /**
     * Ranks every player who has a faction, ten per page. page is at least 1 because the argument
     * bound and the default call both guarantee it.
     */
    private static int showPlayerLeaderboard(CommandContext<class_2168> context, int page) {
        ModState state = ModState.getServerState(context.getSource().method_9211());
        MinecraftServer server = context.getSource().method_9211();
        
        // Get all players with factions
        List<Map.Entry<UUID, ModState.PlayerData>> playerList = 
            new ArrayList<>();
        
        // Players without a faction are dropped here. The display below calls
        // data.faction.getName() without a null check and relies on this filter.
        for (Map.Entry<UUID, ModState.PlayerData> entry : state.players.entrySet()) {
            if (entry.getValue().faction != null) {
                playerList.add(entry);
            }
        }
        
        // Returning here on an empty list means totalPages below is at least 1.
        if (playerList.isEmpty()) {
            context.getSource().method_9226(
                () -> class_2561.method_43470("No players found.")
                    .method_27692(class_124.field_1080),
                false
            );
            return 1;
        }
        
        // Sort by points (descending), then by name
        playerList.sort((a, b) -> {
            // Points descending first; players with equal points are then ordered by display name,
            // ignoring case.
            int pointDiff = Integer.compare(b.getValue().points, a.getValue().points);
            if (pointDiff != 0) return pointDiff;
            
            // Names are resolved inside the comparator, so each comparison performs two name
            // lookups instead of one per player.
            String nameA = getPlayerName(server, a.getKey());
            String nameB = getPlayerName(server, b.getKey());
            return nameA.compareToIgnoreCase(nameB);
        });
        
        // Pagination settings
        int playersPerPage = 10;
        // Ceiling division; for example, 23 players give 23 / 10 = 2.3, rounded up to 3 pages.
        int totalPages = (int) Math.ceil((double) playerList.size() / playersPerPage);
        
        // Only the upper bound is checked; a page past the end is reported with the highest valid
        // page number.
        if (page > totalPages) {
            context.getSource().method_9213(
                class_2561.method_43470("Page " + page + " does not exist. Maximum page: " + totalPages)
            );
            return 0;
        }
        
        // Calculate range for current page
        int startIndex = (page - 1) * playersPerPage;
        // Clamps the final page; for 23 players on page 3, startIndex is 20 and endIndex is
        // min(30, 23) = 23, so three rows print.
        int endIndex = Math.min(startIndex + playersPerPage, playerList.size());
        
        // Header
        context.getSource().method_9226(
            () -> class_2561.method_43470("=== Player Leaderboard ===")
                .method_27695(class_124.field_1065, class_124.field_1067),
            false
        );
        
        // page and totalPages are effectively final, which lets the supplier lambda capture them.
        context.getSource().method_9226(
            () -> class_2561.method_43470("Page " + page + "/" + totalPages + " (" + playerList.size() + " players)")
                .method_27692(class_124.field_1080),
            false
        );
        
        context.getSource().method_9226(
            () -> class_2561.method_43470(""), // Empty line
            false
        );
        
        // Display players for current page
        int rank = startIndex + 1;
        // rank starts at startIndex + 1, so numbering carries across pages; page 3 starts at 21
        // and only page 1 can show medals.
        for (int i = startIndex; i < endIndex; i++) {
            Map.Entry<UUID, ModState.PlayerData> entry = playerList.get(i);
            UUID playerUUID = entry.getKey();
            ModState.PlayerData data = entry.getValue();
            
            String playerName = getPlayerName(server, playerUUID);
            // Online status changes only the name style; offline players are listed the same way
            // otherwise.
            boolean isOnline = server.method_3760().method_14602(playerUUID) != null;
            
            // Same rank style table as the faction board, applied to the overall rank rather than
            // the position on the page.
            class_124 rankColor = rank == 1 ? class_124.field_1065 :
                                    rank == 2 ? class_124.field_1080 :
                                    rank == 3 ? class_124.field_1063 : class_124.field_1068;
            
            String rankSymbol = rank == 1 ? "🥇" : rank == 2 ? "🥈" : rank == 3 ? "🥉" : "#" + rank;
            
            net.minecraft.class_5250 message = class_2561.method_43470(rankSymbol + " ")
                .method_27692(rankColor)
                .method_10852(class_2561.method_43470(playerName)
                    .method_27692(isOnline ? class_124.field_1060 : class_124.field_1068))
                .method_10852(class_2561.method_43470(" (").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(data.faction.getName())
                    .method_27692(data.faction.getColor()))
                .method_10852(class_2561.method_43470(") - ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(String.valueOf(data.points))
                    .method_27692(class_124.field_1065))
                .method_10852(class_2561.method_43470(" points").method_27692(class_124.field_1068));
            
            // Add boogeyman indicator if applicable
            if (data.isBoogeyman && data.boogeymanActive) {
                message.method_10852(class_2561.method_43470(" [BOOGEYMAN]")
                    .method_27695(class_124.field_1061, class_124.field_1067));
            }
            
            context.getSource().method_9226(() -> message, false);
            rank++;
        }
        
        // Add navigation if there are multiple pages
        if (totalPages > 1) {
            // The hints always name /lb even when the board was opened with /leaderboard. Both
            // commands accept the same page argument.
            net.minecraft.class_5250 navText = class_2561.method_43470("Use ")
                .method_27692(class_124.field_1080);
            
            // The first page gets only the next hint, the last page only the previous hint, and
            // middle pages get both, joined into one line.
            if (page > 1) {
                navText.method_10852(class_2561.method_43470("/lb players " + (page - 1))
                    .method_27692(class_124.field_1054))
                    .method_10852(class_2561.method_43470(" for previous page, ")
                        .method_27692(class_124.field_1080));
            }
            
            // With exactly one page this block is skipped entirely by the totalPages check above
            // it.
            if (page < totalPages) {
                navText.method_10852(class_2561.method_43470("/lb players " + (page + 1))
                    .method_27692(class_124.field_1054))
                    .method_10852(class_2561.method_43470(" for next page")
                        .method_27692(class_124.field_1080));
            }
            
            // Sent after all rows, so the navigation line is always the last output of the page.
            context.getSource().method_9226(() -> navText, false);
        }
        
        // Reaching the end counts as success, including a final page with fewer than ten rows.
        return 1;
    }
}
