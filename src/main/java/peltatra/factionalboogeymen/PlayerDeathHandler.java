/*
 * Applies boogeyman scoring when a player dies. An active boogeyman victim is first revealed to
 * the server and deactivated. Then the killer is taken from the damage source or the victim's
 * recorded attackers. If that killer is an active boogeyman of a different faction and has not
 * already killed this victim since the last selection, points move from victim to killer through
 * ModState. The victims set checked here is cleared by BoogeymanManager.startSelection.
 */
package peltatra.factionalboogeymen;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import peltatra.factionalboogeymen.data.ModState;

public class PlayerDeathHandler {
    public static void onPlayerDeath(class_3222 victim, class_1282 source) {
        ModState state = ModState.getServerState(victim.method_5682());
        ModState.PlayerData victimData = state.getOrCreatePlayer(victim.method_5667());
        
        // Check if victim is an active boogeyman
        if (victimData.isBoogeyman && victimData.boogeymanActive) {
            // Reveal victim as boogeyman
            revealBoogeyman(victim, victimData);
            state.method_80();
        }
        
        // Determine the killer: prefer the damage source's attacker, then the victim's recorded attackers
        class_3222 killer = null;
        net.minecraft.class_1297 directKiller = source.method_5529();
        if (directKiller instanceof class_3222) {
            killer = (class_3222) directKiller;
        } else {
            net.minecraft.class_1297 indirect = victim.method_49107();
            if (indirect instanceof class_3222) {
                killer = (class_3222) indirect;
            } else {
                net.minecraft.class_1297 credited = victim.method_6124();
                if (credited instanceof class_3222) {
                    killer = (class_3222) credited;
                }
            }
        }
        
        if (killer == null) return;
        
        // The reveal has already run, so a boogeyman who kills themselves is no longer active and
        // scores nothing. Factions are compared by reference with !=, so a victim with no faction
        // counts as another faction.
        ModState.PlayerData killerData = state.getOrCreatePlayer(killer.method_5667());
        
        // Check if killer is an active boogeyman and the victim is from another faction
        if (killerData.isBoogeyman && killerData.boogeymanActive && killerData.faction != victimData.faction) {
            // Check if already killed this victim
            if (killerData.victims.contains(victim.method_5667())) {
                // Already killed, no points
                killer.method_7353(class_2561.method_43470("You have already killed this player today. No points awarded.")
                        .method_27692(class_124.field_1080), false);
            } else {
                // New victim - award points
                killerData.victims.add(victim.method_5667());
                
                // Regular player kill
                state.addPoints(killer.method_5667(), 1);
                // A first kill moves 1 point; if the victim held the boogeyman role this round, 4
                // more follow, making the +5 / -5 the message announces.
                state.removePoints(victim.method_5667(), 1);
                
                // Bonus if the victim was a boogeyman
                if (victimData.isBoogeyman) {
                    // isBoogeyman is tested rather than boogeymanActive because the reveal has
                    // just cleared active for a boogeyman victim. It stays true until the next
                    // selection, so a revealed boogeyman still carries the bonus for killers who
                    // have not yet killed them.
                    state.addPoints(killer.method_5667(), 4);
                    state.removePoints(victim.method_5667(), 4);
                    
                    killer.method_7353(class_2561.method_43470("You killed another Boogeyman! +5 points!")
                            .method_27692(class_124.field_1065), false);
                }
            }
            
            // Runs for repeat kills too, though only the scoring path changes state.
            state.method_80();
        }
    }
    
    /**
     * Clearing boogeymanActive stops this reveal from running on later deaths and stops the join
     * notice, while isBoogeyman stays set until the next selection; a null faction is shown as
     * "Unknown" in field_1080.
     */
    private static void revealBoogeyman(class_3222 player, ModState.PlayerData data) {
        data.boogeymanActive = false;
        
        String factionName = data.faction != null ? data.faction.getName() : "Unknown";
        class_124 color = data.faction != null ? data.faction.getColor() : class_124.field_1080;
        
        // Broadcast the revelation
        class_2561 message = class_2561.method_43470("The ")
                .method_10852(class_2561.method_43470(factionName + " Boogeyman").method_27692(color))
                .method_10852(class_2561.method_43470(" was revealed to be ").method_27692(class_124.field_1068))
                .method_10852(player.method_5476())
                .method_10852(class_2561.method_43470("!").method_27692(class_124.field_1068));
        
        player.method_5682().method_3760().method_43514(message, false);
        
        // Notify the player
        player.method_7353(class_2561.method_43470("You have been killed! Your Boogeyman run is over for today.")
                .method_27692(class_124.field_1061), false);
    }
}
