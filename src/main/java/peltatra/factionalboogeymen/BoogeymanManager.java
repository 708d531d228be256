/*
 * Runs a recurring boogeyman draw. startSelection clears every stored player's boogeyman flags and
 * victim set, records the selection tick, shows a countdown title and sound, and arms a 100-tick
 * countdown. tick, called once per server tick, counts that down and calls performSelection at
 * zero, which picks one player per faction weighted by recent playtime and tells online players
 * their role. The countdown and server reference are static fields shared by all calls, and tick
 * also restarts the cycle once 24 hours of ticks have passed since the last recorded selection
 * tick.
 */
package peltatra.factionalboogeymen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

import peltatra.factionalboogeymen.data.Faction;
import peltatra.factionalboogeymen.data.ModState;

public class BoogeymanManager {
    /**
     * Ticks left before the draw: -1 until the first startSelection, and 0 once a draw has run, so
     * any value of 0 or less means no countdown is pending.
     */
    private static int countdown = -1;
    /**
     * Set by startSelection and read by broadcastTitle, which does nothing while it is still null.
     */
    private static MinecraftServer serverInstance;
    /**
     * 24 h × 60 min × 60 s × 20 ticks = 1,728,000 ticks between automatic draws.
     */
    private static final long TICKS_24_HOURS = 24 * 60 * 60 * 20L; // 24 hours in ticks
    
    /**
     * Resetting the flags before the countdown means no one counts as boogeyman during the 100
     * waiting ticks, and clearing victims lets each new boogeyman score again on players killed in
     * the previous round.
     */
    public static void startSelection(MinecraftServer server) {
        serverInstance = server;
        // 100 ticks matches the countdown title shown below: 10 fade-in + 80 stay + 10 fade-out.
        countdown = 100;
        
        // Reset boogeyman flags
        ModState state = ModState.getServerState(server);
        state.players.values().forEach(data -> {
            data.isBoogeyman = false;
            data.boogeymanActive = false;
            data.victims.clear();
        });
        
        // Set the selection time BEFORE performing selection
        state.lastBoogeymanSelectionTime = server.method_3780();
        state.method_80(); // Save the state
        
        // Show countdown to all players
        class_2561 countdownTitle = class_2561.method_43470("Choosing Boogeymen...")
            .method_27695(class_124.field_1061, class_124.field_1067);
        class_2561 countdownSubtitle = class_2561.method_43470("Stay alert!")
            .method_27692(class_124.field_1080);
        
        broadcastTitle(countdownTitle, countdownSubtitle, 10, 80, 10);
        
        // Play sound
        server.method_3760().method_14571().forEach(player -> 
            player.method_17356(net.minecraft.class_3417.field_15015.comp_349(), net.minecraft.class_3419.field_15250, 1.0f, 0.5f)
        );
    }
    
    /**
     * Must run once per server tick; nothing happens toward a draw until startSelection has been
     * called, since countdown starts at -1 and the restart check also needs a positive
     * lastBoogeymanSelectionTime.
     */
    public static void tick(MinecraftServer server) {
        // Handle countdown display
        if (countdown > 0) {
            countdown--;
            
            // Update countdown display every second
            if (countdown % 20 == 0 && countdown > 0) {
                server.method_3760().method_14571().forEach(player -> 
                    player.method_17356(net.minecraft.class_3417.field_15204.comp_349(), net.minecraft.class_3419.field_15250, 1.0f, 1.0f)
                );
            }
            
            // When countdown reaches zero, perform selection
            if (countdown == 0) {
                performSelection(server);
            }
        }
        
        // Check if it's time for a new boogeyman selection
        ModState state = ModState.getServerState(server);
        long currentTick = server.method_3780();
        long timeSinceLastSelection = currentTick - state.lastBoogeymanSelectionTime;
        
        // countdown <= 0 keeps a running countdown from being restarted, and on the tick the draw
        // runs only 100 ticks have elapsed, so no restart follows. Example: selection tick 1,000
        // means a restart at tick 1,729,000 or later.
        if (countdown <= 0 && state.lastBoogeymanSelectionTime > 0 && timeSinceLastSelection >= TICKS_24_HOURS) {
            startSelection(server);
        }
    }
    
    private static void performSelection(MinecraftServer server) {
        ModState state = ModState.getServerState(server);
        long currentTick = server.method_3780();
        // 48 h of ticks (3,456,000), the same playtime window the join and disconnect handlers
        // pass to recordSession.
        long windowTicks = 48 * 60 * 60 * 20L;
        
        // Group players by faction
        Map<Faction, List<UUID>> playersByFaction = new HashMap<>();
        
        // Players with no faction are left out, so they can never be drawn; offline players with
        // stored data stay in.
        for (Map.Entry<UUID, ModState.PlayerData> entry : state.players.entrySet()) {
            if (entry.getValue().faction != null) {
                playersByFaction
                    .computeIfAbsent(entry.getValue().faction, k -> new ArrayList<>())
                    .add(entry.getKey());
            }
        }
        
        // Select one boogeyman per faction with bias towards active players
        Random random = new Random();
        Set<UUID> chosenBoogeymen = new HashSet<>();
        
        for (Map.Entry<Faction, List<UUID>> entry : playersByFaction.entrySet()) {
            List<UUID> factionPlayerUUIDs = entry.getValue();
            if (!factionPlayerUUIDs.isEmpty()) {
                // Create weighted list based on recent playtime
                List<UUID> weightedList = new ArrayList<>();
                for (UUID playerUUID : factionPlayerUUIDs) {
                    ModState.PlayerData playerData = state.getOrCreatePlayer(playerUUID);
                    long recentPlaytime = playerData.getRecentPlaytime(currentTick, windowTicks);
                    
                    // Base weight of 1, plus 1 for every minute of recent playtime (max 10)
                    int weight = 1 + (int)Math.min(10, recentPlaytime / 1200L);
                    for (int i = 0; i < weight; i++) {
                        weightedList.add(playerUUID);
                    }
                }
                
                if (!weightedList.isEmpty()) {
                    // Each UUID appears weight times, so a uniform index picks a player with
                    // chance weight / total; weights 11 and 1 give chances of 11/12 and 1/12.
                    UUID selectedUUID = weightedList.get(random.nextInt(weightedList.size()));
                    ModState.PlayerData selectedData = state.getOrCreatePlayer(selectedUUID);
                    selectedData.isBoogeyman = true;
                    selectedData.boogeymanActive = true;
                    // Recorded so the later loop skips the chosen players when sending the
                    // not-boogeyman notice.
                    chosenBoogeymen.add(selectedUUID);
                    
                    // Notify the chosen player
                    class_3222 selectedPlayer = server.method_3760().method_14602(selectedUUID);
                    // A chosen player who is offline is still marked in the state; the join
                    // handler in FactionalBoogeymen shows them the notice when they next connect.
                    if (selectedPlayer != null) {
                        // Chat message
                        class_2561 message = class_2561.method_43470("YOU ARE THE BOOGEYMAN!")
                            .method_27695(class_124.field_1061, class_124.field_1067);
                        selectedPlayer.method_7353(message, false);
                        
                        // Title effect
                        selectedPlayer.field_13987.method_14364(
                            new class_5905(10, 60, 10));
                        selectedPlayer.field_13987.method_14364(
                            new class_5904(message));
                        selectedPlayer.field_13987.method_14364(
                            new class_5903(
                                class_2561.method_43470("Kill players from other factions!")
                                    .method_27692(class_124.field_1080)));
                        
                        // Play ominous sound
                        selectedPlayer.method_17356(net.minecraft.class_3417.field_14792, 
                            net.minecraft.class_3419.field_15250, 1.0f, 1.0f);
                    }
                }
            }
        }
        
        // Notify all non-boogeymen
        for (class_3222 player : server.method_3760().method_14571()) {
            // Every online player not drawn gets this, including players with no faction, who were
            // never eligible.
            if (!chosenBoogeymen.contains(player.method_5667())) {
                class_2561 safeMessage = class_2561.method_43470("You are NOT the Boogeyman.")
                    .method_27692(class_124.field_1060);
                player.method_7353(safeMessage, false);
                
                // Title effect
                player.field_13987.method_14364(
                    new class_5905(10, 60, 10));
                player.field_13987.method_14364(
                    new class_5904(
                        class_2561.method_43470("You are NOT the Boogeyman")
                            .method_27692(class_124.field_1060)));
                player.field_13987.method_14364(
                    new class_5903(
                        class_2561.method_43470("You are safe... for now.")
                            .method_27692(class_124.field_1080)));
                
                // Play relieved sound
                player.method_17356(net.minecraft.class_3417.field_15008, 
                    net.minecraft.class_3419.field_15250, 1.0f, 1.0f);
            }
        }
        
        // Called once after every faction's flags are set, not once per faction.
        state.method_80();
        
        // Broadcast completion message
        class_2561 broadcastMessage = class_2561.method_43470("Boogeymen have been chosen!")
            .method_27695(class_124.field_1079, class_124.field_1067);
        server.method_3760().method_43514(broadcastMessage, false);
        
        // Play completion sound for all
        server.method_3760().method_14571().forEach(player -> 
            player.method_17356(net.minecraft.class_3417.field_14671, net.minecraft.class_3419.field_15250, 0.5f, 1.0f)
        );
    }
    
    /**
     * Sends the class_5905 timing packet before the class_5904 title and class_5903 subtitle
     * packets to each online player; it relies on serverInstance, so it has an effect only after
     * startSelection.
     */
    private static void broadcastTitle(class_2561 title, class_2561 subtitle, int fadeIn, int stay, int fadeOut) {
        if (serverInstance == null) return;
        
        for (class_3222 player : serverInstance.method_3760().method_14571()) {
            player.field_13987.method_14364(
                new class_5905(fadeIn, stay, fadeOut));
            player.field_13987.method_14364(
                new class_5904(title));
            player.field_13987.method_14364(
                new class_5903(subtitle));
        }
    }
}
