/*
 * Checks the mod's effects on the game itself: mixins merged into four game classes, the
 * registered root commands, names coloured by faction, the faction spawn used in place of a
 * player's own, and ModState kept across a restart. Spawn tests set a player's own spawn with
 * method_26284, then kill and respawn through console lines. The restart test stops the server and
 * starts another on the same world folder.
 */
package peltatra.factionalboogeymen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1283;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import peltatra.factionalboogeymen.data.Faction;
import peltatra.factionalboogeymen.data.ModState;

class ServerHooksTest extends ServerTestBase {
    @Test
    void theModLoadsWithItsFourMixinsAndCommands() {
        Map<Class<?>, String> mixins = Map.of(class_3222.class, "ServerPlayerEntityMixin", class_1657.class, "PlayerEntityMixin",
            class_1283.class, "DamageTrackerMixin", MinecraftServer.class, "MinecraftServerMixin");
        // Reflection looks in each target class for a method carrying @MixinMerged that names the
        // expected mixin, which shows the mixin was applied; the mixin name labels any failure.
        mixins.forEach((target, mixin) -> assertTrue(Arrays.stream(target.getDeclaredMethods())
            .anyMatch(m -> m.isAnnotationPresent(MixinMerged.class)
                && m.getAnnotation(MixinMerged.class).mixin().equals("peltatra.factionalboogeymen.mixin." + mixin)), mixin));
        // An empty line completes to the root commands, the lb alias included.
        run("complete ");
        assertPrinted("[host] suggestions: faction, boogeyman, factionpoints, leaderboard, lb");
    }

    @Test
    void namesShowInTheirFactionColour() {
        run("join Alice", "join Bob", "faction assign Alice Sky", "list");
        // Only Alice has a faction, so only her name gets a colour code.
        assertPrinted("[host] players: \u00a7bAlice, Bob");
        assertEquals("\u00a7bAlice", player("Alice").method_5476().toString());
    }

    @Test
    void theFactionSpawnStandsInForAMissingPersonalSpawn() {
        run("join Alice", "op Alice", "join Carol", "faction assign Carol Sky", "move Alice 10 70 -20 minecraft:the_nether",
            "as Alice faction setspawn Sky", "join Bob", "faction assign Bob Sky");
        // Bob joined after the Sky spawn was set; assignment alone gives him that block.
        assertEquals(new class_2338(10, 70, -20), player("Bob").method_26280());
        run("leave Bob", "join Bob");
        // After rejoining, the dimension reported for Bob is the faction spawn's, the nether.
        assertTrue(player("Bob").method_26282());
        assertEquals("minecraft:the_nether", player("Bob").method_26281().toString());
        // Carol has no spawn of her own: all three getters give the faction spawn
        assertEquals(new class_2338(10, 70, -20), player("Carol").method_26280());
        assertEquals("minecraft:the_nether", player("Carol").method_26281().toString());
        assertTrue(player("Carol").method_26282());
    }

    @Test
    void aRespawnWithoutAValidPersonalSpawnEndsAtTheFactionSpawn() {
        run("join Alice", "op Alice", "join Bob", "faction assign Bob Sky");
        // Bob's own spawn is set at 100 64 100 with false as the fourth argument; the faction
        // spawn is set only after the kill, so the respawn reads it then.
        player("Bob").method_26284(player("Bob").method_26281(), new class_2338(100, 64, 100), 0, false, false);
        run("kill Bob", "move Alice 10 70 -20 minecraft:the_nether", "as Alice faction setspawn Sky", "respawn Bob");
        assertEquals(new class_2338(10, 70, -20), player("Bob").method_24515());
        assertEquals("minecraft:the_nether", player("Bob").method_37908().method_27983().toString());

        // The same call with the nether dimension still ends at the faction spawn.
        player("Bob").method_26284(player("Alice").method_26281(), new class_2338(100, 64, 100), 0, false, false);
        run("kill Bob", "respawn Bob");
        assertEquals(new class_2338(10, 70, -20), player("Bob").method_24515());
    }

    @Test
    void aValidPersonalSpawnIsKept() {
        run("join Alice", "op Alice", "move Alice 10 70 -20", "as Alice faction setspawn Sky", "join Bob", "faction assign Bob Sky");
        // Unlike the previous test, the fourth argument is true, and this spawn is kept.
        player("Bob").method_26284(player("Bob").method_26281(), new class_2338(-100, 64, 100), 0, true, false);
        run("kill Bob", "respawn Bob");
        assertEquals(new class_2338(-100, 64, 100), player("Bob").method_24515());
    }

    @Test
    void theModsStateSurvivesARestart() {
        run("join Alice", "op Alice", "move Alice -1000 -60 -3000 minecraft:the_nether", "as Alice faction setspawn Wilds",
            "faction assign Alice Wilds", "factionpoints set Alice 4", "tick 5", "boogeyman select", "tick 100");
        // Alice is the only Wilds member, so the selection at time 5 must make her its boogeyman.
        UUID victim = UUID.randomUUID();
        data("Alice").victims.add(victim);
        run("stop");

        // A new server on the same folder loads what the stopped one saved.
        server = Main.start(worldDir);
        ModState state = state();
        // Only one record exists, so this is Alice.
        ModState.PlayerData alice = state.players.values().iterator().next();
        assertEquals(Faction.WILDS, alice.faction);
        assertEquals(4, alice.points);
        assertTrue(alice.isBoogeyman && alice.boogeymanActive);
        assertEquals(java.util.Set.of(victim), alice.victims);
        assertEquals(5, state.lastBoogeymanSelectionTime);
        assertEquals(new class_2338(-1000, -60, -3000), state.getFactionSpawn(Faction.WILDS).pos);
        assertEquals(server.method_3847(state.getFactionSpawn(Faction.WILDS).dimension).method_27983().toString(), "minecraft:the_nether");
    }
}
