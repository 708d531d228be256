/*
 * Holds the mod's saved world data: per-player records keyed by UUID, one spawn point per faction,
 * and the tick of the last boogeyman selection. getServerState is the entry point: it asks the
 * server's persistent state manager for the "factional_boogeymen" entry, parsing saved data with
 * createFromNbt plus a second spawn pass. method_75 writes the same three parts back. The point
 * and spawn setters call method_80 after each change, but getOrCreatePlayer alone does not.
 * PlayerData tracks playtime as closed session entries plus one open session start, summed over a
 * sliding window of ticks.
 */
package peltatra.factionalboogeymen.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class ModState extends class_18 {
    /**
     * Filled lazily by getOrCreatePlayer, so any lookup for a new UUID, including those from the
     * name hooks, adds an entry that method_75 writes out with the rest.
     */
    public Map<UUID, PlayerData> players = new HashMap<>();
    /**
     * After loading, a faction may map to an empty placeholder whose pos and dimension are null,
     * so readers check those fields, not just the map entry.
     */
    public Map<Faction, FactionSpawn> factionSpawns = new HashMap<>();
    /**
     * Stays zero unless the saved key is present.
     */
    public long lastBoogeymanSelectionTime = 0;

    public static class FactionSpawn {
        public class_2338 pos;
        public class_5321<class_1937> dimension;

        public FactionSpawn() {
            this.pos = null;
            this.dimension = null;
        }

        public FactionSpawn(class_2338 pos, class_5321<class_1937> dimension) {
            this.pos = pos;
            this.dimension = dimension;
        }

        /**
         * Omits each key whose field is null, so an unset spawn saves as an empty compound. The
         * position is stored packed into a single long.
         */
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            if (pos != null) {
                nbt.method_10544("pos", pos.method_10063());
            }
            if (dimension != null) {
                nbt.method_10582("dimension", dimension.method_29177().toString());
            }
            return nbt;
        }

        /**
         * Reads back only the keys present, leaving any missing field null.
         */
        public static FactionSpawn fromNbt(class_2487 nbt, MinecraftServer server) {
            FactionSpawn spawn = new FactionSpawn();
            
            if (nbt.method_10545("pos")) {
                spawn.pos = class_2338.method_10092(nbt.method_10537("pos"));
            }
            
            if (nbt.method_10545("dimension")) {
                spawn.dimension = class_5321.method_29179(
                    class_7924.field_41223,
                    class_2960.method_12829(nbt.method_10558("dimension"))
                );
            }
            
            return spawn;
        }
    }

    /**
     * One closed play session: timestamp is the tick it was recorded at, which is when it ended,
     * and duration is its length in ticks.
     */
    public static class PlaytimeEntry {
        public long timestamp;
        public long duration;

        public PlaytimeEntry() {
            this.timestamp = 0;
            this.duration = 0;
        }

        public PlaytimeEntry(long timestamp, long duration) {
            this.timestamp = timestamp;
            this.duration = duration;
        }

        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10544("timestamp", timestamp);
            nbt.method_10544("duration", duration);
            return nbt;
        }

        public static PlaytimeEntry fromNbt(class_2487 nbt) {
            return new PlaytimeEntry(
                nbt.method_10537("timestamp"),
                nbt.method_10537("duration")
            );
        }
    }

    /**
     * Per-player record. Points never drop below zero through the ModState setters, and the
     * kill-message mask needs both boogeyman flags to be true.
     */
    public static class PlayerData {
        public Faction faction;
        public int points = 0;
        public boolean isBoogeyman = false;
        public boolean boogeymanActive = false;
        public Set<UUID> victims = new HashSet<>();
        public List<PlaytimeEntry> recentPlaytime = new ArrayList<>();
        /**
         * Tick at which the open session began, or null when no session is open. recordSession
         * closes it.
         */
        public Long currentSessionStart = null;

        /**
         * Writes victims as a list of compounds holding one UUID each. Faction is stored by its
         * constant name and left out when null.
         */
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            if (faction != null) nbt.method_10582("faction", faction.name());
            nbt.method_10569("points", points);
            nbt.method_10556("isBoogeyman", isBoogeyman);
            nbt.method_10556("boogeymanActive", boogeymanActive);
            class_2499 victimsList = new class_2499();
            for (UUID victim : victims) {
                class_2487 victimNbt = new class_2487();
                victimNbt.method_25927("victim", victim);
                victimsList.add(victimNbt);
            }
            nbt.method_10566("victims", victimsList);
            class_2499 playtimeList = new class_2499();
            for (PlaytimeEntry entry : recentPlaytime) {
                playtimeList.add(entry.toNbt());
            }
            nbt.method_10566("recentPlaytime", playtimeList);
            if (currentSessionStart != null) {
                nbt.method_10544("currentSessionStart", currentSessionStart);
            }
            return nbt;
        }

        /**
         * An unknown faction name becomes null instead of failing the whole load. recentPlaytime
         * and currentSessionStart are read only when their keys exist.
         */
        public static PlayerData fromNbt(class_2487 nbt) {
            PlayerData data = new PlayerData();
            if (nbt.method_10545("faction")) {
                try {
                    data.faction = Faction.valueOf(nbt.method_10558("faction"));
                } catch (IllegalArgumentException e) {
                    data.faction = null; // Invalid faction, set to null
                }
            }
            data.points = nbt.method_10550("points");
            data.isBoogeyman = nbt.method_10577("isBoogeyman");
            data.boogeymanActive = nbt.method_10577("boogeymanActive");
            class_2499 victimsList = nbt.method_10554("victims", 10);
            for (int i = 0; i < victimsList.size(); i++) {
                class_2487 victimNbt = victimsList.method_10602(i);
                data.victims.add(victimNbt.method_25926("victim"));
            }
            if (nbt.method_10545("recentPlaytime")) {
                class_2499 playtimeList = nbt.method_10554("recentPlaytime", 10);
                for (int i = 0; i < playtimeList.size(); i++) {
                    data.recentPlaytime.add(PlaytimeEntry.fromNbt(playtimeList.method_10602(i)));
                }
            }
            if (nbt.method_10545("currentSessionStart")) {
                data.currentSessionStart = nbt.method_10537("currentSessionStart");
            }
            return data;
        }

        /**
         * Adds, in full, every stored entry whose end tick lies within the window, even if the
         * session began earlier, plus the open session clipped to the cutoff. Example: tick 1000
         * with window 600 gives cutoff 400. Entry (300,100) is skipped and (500,50) counted, and
         * an open session from 200 adds 1000-400=600, for a total of 650.
         */
        public long getRecentPlaytime(long currentTick, long windowTicks) {
            long cutoffTime = currentTick - windowTicks;
            long totalPlaytime = 0;
            
            for (PlaytimeEntry entry : recentPlaytime) {
                if (entry.timestamp >= cutoffTime) {
                    totalPlaytime += entry.duration;
                }
            }
            
            // Add current session if active, clipped to the window
            if (currentSessionStart != null) {
                totalPlaytime += currentTick - Math.max(currentSessionStart, cutoffTime);
            }
            
            return totalPlaytime;
        }

        /**
         * Closes the open session. It stores the session stamped with the current tick unless its
         * length is zero or less, then drops entries that ended before the window and clears the
         * start. Example: start 700 at tick 1000 stores (1000,300). With no open session it
         * returns before pruning anything.
         */
        public void recordSession(long currentTick, long windowTicks) {
            if (currentSessionStart == null) return;
            
            long sessionDuration = currentTick - currentSessionStart;
            if (sessionDuration > 0) {
                recentPlaytime.add(new PlaytimeEntry(currentTick, sessionDuration));
            }
            
            // Clean up old entries outside the window
            long cutoffTime = currentTick - windowTicks;
            recentPlaytime.removeIf(entry -> entry.timestamp < cutoffTime);
            
            currentSessionStart = null;
        }
    }

    /**
     * Player keys are parsed as UUIDs, so a malformed key throws IllegalArgumentException. Unknown
     * faction names are dropped, and saved spawns missing pos or dimension stay as empty
     * placeholders even after getServerState's pass.
     */
    public static ModState createFromNbt(class_2487 tag) {
        ModState state = new ModState();
        class_2487 playersTag = tag.method_10562("players");
        for (String key : playersTag.method_10541()) {
            UUID uuid = UUID.fromString(key);
            class_2487 playerTag = playersTag.method_10562(key);
            state.players.put(uuid, PlayerData.fromNbt(playerTag));
        }
        
        // Faction spawn positions are filled in by getServerState
        if (tag.method_10545("factionSpawns")) {
            class_2487 spawnsTag = tag.method_10562("factionSpawns");
            for (String key : spawnsTag.method_10541()) {
                try {
                    Faction faction = Faction.valueOf(key);
                    // Empty placeholder spawn
                    state.factionSpawns.put(faction, new FactionSpawn());
                } catch (IllegalArgumentException e) {
                    // Invalid faction, skip
                }
            }
        }

        if (tag.method_10545("lastBoogeymanSelectionTime")) {
            state.lastBoogeymanSelectionTime = tag.method_10537("lastBoogeymanSelectionTime");
        }
        
        return state;
    }

    /**
     * Writes players under their UUID strings and spawns under faction constant names, the same
     * keys createFromNbt and getServerState read back. Empty placeholder spawns are saved as empty
     * compounds.
     */
    public class_2487 method_75(class_2487 nbt) {
        class_2487 playersTag = new class_2487();
        for (Map.Entry<UUID, PlayerData> entry : players.entrySet()) {
            playersTag.method_10566(entry.getKey().toString(), entry.getValue().toNbt());
        }
        nbt.method_10566("players", playersTag);
        
        class_2487 spawnsTag = new class_2487();
        for (Map.Entry<Faction, FactionSpawn> entry : factionSpawns.entrySet()) {
            spawnsTag.method_10566(entry.getKey().name(), entry.getValue().toNbt());
        }
        nbt.method_10566("factionSpawns", spawnsTag);

        nbt.method_10544("lastBoogeymanSelectionTime", lastBoogeymanSelectionTime);
        return nbt;
    }

    /**
     * Inserts a blank record for an unknown UUID without calling method_80, unlike the point
     * setters.
     */
    public PlayerData getOrCreatePlayer(UUID uuid) {
        return players.computeIfAbsent(uuid, k -> new PlayerData());
    }

    /**
     * Clamps the sum at zero, so a negative amount also works: 3 points plus -5 gives 0.
     */
    public void addPoints(UUID uuid, int amount) {
        PlayerData data = getOrCreatePlayer(uuid);
        data.points = Math.max(0, data.points + amount);
        method_80();
    }

    /**
     * Example: 3 points minus 5 gives 0, not -2.
     */
    public void removePoints(UUID uuid, int amount) {
        PlayerData data = getOrCreatePlayer(uuid);
        data.points = Math.max(0, data.points - amount);
        method_80();
    }

    /**
     * Sums the points of players whose faction is identical to the argument. Passing null totals
     * the players who have no faction.
     */
    public int getFactionPoints(Faction faction) {
        int total = 0;
        for (PlayerData data : players.values()) {
            if (data.faction == faction) {
                total += data.points;
            }
        }
        return total;
    }

    /**
     * Replaces the entry with a new FactionSpawn rather than editing the old one.
     */
    public void setFactionSpawn(Faction faction, class_2338 pos, class_5321<class_1937> dimension) {
        factionSpawns.put(faction, new FactionSpawn(pos, dimension));
        method_80();
    }

    /**
     * Returns null for a faction with no entry, and may return a placeholder whose fields are
     * null.
     */
    public FactionSpawn getFactionSpawn(Faction faction) {
        return factionSpawns.get(faction);
    }

    public void setPlayerPoints(UUID uuid, int points) {
        PlayerData data = getOrCreatePlayer(uuid);
        data.points = Math.max(0, points); // Ensure points are not negative
        method_80();
    }

    /**
     * Each call fetches the state from the manager of the world keyed class_1937.field_25179,
     * under the name "factional_boogeymen". The lambda parses saved data and ModState::new builds
     * a fresh state.
     */
    public static ModState getServerState(MinecraftServer server) {
        class_26 persistentStateManager = server.method_3847(class_1937.field_25179).method_17983();
        return persistentStateManager.method_17924(
            nbt -> {
                ModState s = createFromNbt(nbt);
                
                // Load faction spawns with position and dimension
                if (nbt.method_10545("factionSpawns")) {
                    class_2487 spawnsTag = nbt.method_10562("factionSpawns");
                    for (String key : spawnsTag.method_10541()) {
                        try {
                            Faction faction = Faction.valueOf(key);
                            class_2487 spawnTag = spawnsTag.method_10562(key);
                            
                            // Only a spawn with both pos and dimension replaces the placeholder
                            // that createFromNbt left.
                            if (spawnTag.method_10545("pos") && spawnTag.method_10545("dimension")) {
                                class_2338 pos = class_2338.method_10092(spawnTag.method_10537("pos"));
                                class_5321<class_1937> dimension = class_5321.method_29179(
                                    class_7924.field_41223,
                                    class_2960.method_12829(spawnTag.method_10558("dimension"))
                                );
                                s.factionSpawns.put(faction, new FactionSpawn(pos, dimension));
                            }
                        } catch (IllegalArgumentException e) {
                            // Invalid faction, skip
                        }
                    }
                }
                
                return s;
            }, 
            ModState::new, 
            "factional_boogeymen"
        );
    }
}
