/*
 * Checks boogeyman selection, scoring, reveals and playtime by sending console lines through
 * ServerTestBase.run, then reading server.output and the ModState records. The boogeyman helper
 * marks a player chosen and active without running selection. Game time moves only through tick
 * lines. The playtime tests also call ModState.PlayerData with explicit times and a 48-hour
 * window.
 */
package peltatra.factionalboogeymen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import peltatra.factionalboogeymen.data.Faction;
import peltatra.factionalboogeymen.data.ModState;

class BoogeymanTest extends ServerTestBase {
    /**
     * 48 × 3600 × 20 = 3,456,000 ticks at 20 a second, used as the playtime window.
     */
    static final long WINDOW = 48 * 60 * 60 * 20L;

    /**
     * Marks both flags at once; data looks players up by online name, so the player must have
     * joined first.
     */
    void boogeyman(String name) {
        data(name).isBoogeyman = data(name).boogeymanActive = true;
    }

    @Test
    void selectCountsDownThenChoosesOneBoogeymanPerFaction() {
        // Bob is alone in Wilds while Alice and Carol share Sky; 99 ticks stops one short of the
        // 5-second, 100-tick countdown.
        run("join Alice", "join Bob", "join Carol", "faction assign Alice Sky", "faction assign Bob Wilds", "faction assign Carol Sky",
            "boogeyman select", "tick 99");
        assertPrinted("[to console] \u00a7cBoogeyman selection started! New boogeymen will be chosen in 5 seconds.");
        assertPrinted("[to Carol] title: \u00a7c\u00a7lChoosing Boogeymen...");
        assertPrinted("[to Carol] sound: field_15204");
        assertFalse(data("Bob").isBoogeyman);
        run("tick 1");
        assertTrue(data("Bob").isBoogeyman && data("Bob").boogeymanActive);
        // Exclusive or: exactly one of the two Sky players is chosen.
        assertTrue(data("Alice").isBoogeyman ^ data("Carol").isBoogeyman);
        String safe = data("Alice").isBoogeyman ? "Carol" : "Alice";
        assertPrinted("[to Bob] title: \u00a7c\u00a7lYOU ARE THE BOOGEYMAN!");
        assertPrinted("[to " + safe + "] \u00a7aYou are NOT the Boogeyman.");
        assertPrinted("[to " + safe + "] title: \u00a7aYou are NOT the Boogeyman");
        assertPrinted("[to all] \u00a74\u00a7lBoogeymen have been chosen!");
    }

    @Test
    void selectionIsWeightedByRecentPlaytime() {
        UUID active = UUID.randomUUID(), idle = UUID.randomUUID();
        state().getOrCreatePlayer(active).faction = Faction.SKY;
        // Ten minutes at 1200 ticks a minute; neither player ever joins, so selection draws on
        // stored records, not on who is online.
        state().getOrCreatePlayer(active).recentPlaytime.add(new ModState.PlaytimeEntry(0, 10 * 1200));
        state().getOrCreatePlayer(idle).faction = Faction.SKY;
        int activeChosen = 0;
        for (int i = 0; i < 60; i++) {
            run("boogeyman select", "tick 100");
            if (state().getOrCreatePlayer(active).isBoogeyman) activeChosen++;
        }
        // weights 11 and 1: about 55 of 60; even odds would give about 30
        assertTrue(activeChosen >= 45, "chosen " + activeChosen + " of 60");
    }

    @Test
    void selectionRepeatsOnItsOwnOnce24HoursOfTicksHavePassed() {
        // Selection runs at time 1; after 1,728,000 ticks, which is 24 hours, the recorded time is
        // still 1.
        run("tick 1", "boogeyman select", "tick 1728000");
        assertEquals(1, state().lastBoogeymanSelectionTime);
        // The next tick starts a new selection on its own, recorded as 1,728,001.
        run("tick 1");
        assertEquals(1728001, state().lastBoogeymanSelectionTime);
        run("tick 100");
    }

    @Test
    void resetClearsBoogeymenAndVictims() {
        run("join Alice", "faction assign Alice Sky");
        boogeyman("Alice");
        data("Alice").victims.add(UUID.randomUUID());
        run("boogeyman reset");
        assertPrinted("[to console] \u00a7aAll boogeymen have been reset.");
        assertFalse(data("Alice").isBoogeyman || data("Alice").boogeymanActive);
        assertTrue(data("Alice").victims.isEmpty());
    }

    @Test
    void boogeymanKillsScoreOncePerVictimAndBoogeymenAreRevealedWhenTheyDie() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "faction assign Alice Sky", "faction assign Bob Wilds",
            "faction assign Carol Wilds", "faction assign Dave Sky", "factionpoints set Bob 10", "factionpoints set Carol 10");
        boogeyman("Alice");
        boogeyman("Carol");
        // Dave shares Alice's faction and Bob does not, so only Bob's kill scores: Alice 0 → 1,
        // Bob 10 → 9.
        run("kill Bob Alice", "kill Dave Alice");
        assertEquals(1, data("Alice").points);
        assertEquals(9, data("Bob").points);
        // Bob is already among Alice's victims, so the repeat scores nothing.
        run("kill Bob Alice");
        assertPrinted("[to Alice] \u00a77You have already killed this player today. No points awarded.");
        assertEquals(1, data("Alice").points);
        // Another faction's active boogeyman is worth 5: Alice 1 + 5 = 6, Carol 10 − 5 = 5.
        run("kill Carol Alice");
        assertPrinted("[to all] The \u00a7r\u00a72Wilds Boogeyman\u00a7r\u00a7f was revealed to be \u00a7r\u00a72Carol\u00a7r\u00a7f!");
        assertPrinted("[to Carol] \u00a7cYou have been killed! Your Boogeyman run is over for today.");
        assertPrinted("[to Alice] \u00a76You killed another Boogeyman! +5 points!");
        assertEquals(6, data("Alice").points);
        assertEquals(5, data("Carol").points);
        assertFalse(data("Carol").boogeymanActive);
        // Carol is inactive now and shares Bob's faction, so Bob stays at 9.
        run("kill Bob Carol");
        assertEquals(9, data("Bob").points);
    }

    @Test
    void theKillerIsTheAttackerElseTheLastAttackerElseThePrimeAdversary() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "join Erin", "faction assign Alice Sky");
        boogeyman("Alice");
        class_3222 alice = player("Alice");
        // Bob's class_1282 carries alice; Carol and Dave get alice through lastAttacker and
        // primeAdversary instead.
        player("Bob").method_6078(new class_1282(alice));
        player("Carol").lastAttacker = alice;
        player("Carol").method_6078(new class_1282(null));
        player("Dave").primeAdversary = alice;
        player("Dave").method_6078(new class_1282(null));
        // Erin's call links no one, so three of the four score; these victims have no faction and
        // still count for Alice.
        player("Erin").method_6078(new class_1282(null));
        assertEquals(3, data("Alice").points);
        assertEquals(3, data("Alice").victims.size());
    }

    @Test
    void deathMessagesAreMaskedOnlyForActiveBoogeymenKills() {
        run("join Alice", "join Bob", "faction assign Alice Sky", "faction assign Bob Wilds", "kill Bob Alice");
        assertPrinted("[to all] \u00a72Bob\u00a7r was slain by \u00a7r\u00a7bAlice");
        boogeyman("Alice");
        run("kill Bob Alice");
        assertPrinted("[to all] The \u00a7r\u00a7bSky Boogeyman\u00a7r\u00a7f killed... let's just say \u00a7r\u00a72Bob");
        // Two broadcast lines for two kills: the masked message replaces the usual one rather than
        // adding to it.
        assertEquals(2, server.output.stream().filter(line -> line.startsWith("[to all]")).count());
    }

    @Test
    void playtimeIsRecordedFromJoinToLeave() {
        run("join Alice", "tick 1200", "leave Alice");
        ModState.PlayerData alice = state().players.values().iterator().next();
        assertNull(alice.currentSessionStart);
        // Joined at 0 and left at 1200, so the whole session lies inside the window.
        assertEquals(1200, alice.getRecentPlaytime(1200, WINDOW));
    }

    @Test
    void aSessionLeftByACrashCountsOnlyInsideTheWindow() {
        run("join Alice", "join Bob", "leave Alice", "leave Bob", "tick 600");
        List<ModState.PlayerData> players = List.copyOf(state().players.values());
        players.get(0).currentSessionStart = 100L;
        // This lies before 600 − 3,456,000, where the window starts when the players return at
        // 600.
        players.get(1).currentSessionStart = -WINDOW - 1;
        run("join Alice", "join Bob");
        // Rejoining closes the leftover sessions: the one from 100 counts 600 − 100 = 500, the
        // older one nothing, and a new session starts at 600.
        assertEquals(500, players.get(0).getRecentPlaytime(600, WINDOW));
        assertEquals(0, players.get(1).getRecentPlaytime(600, WINDOW));
        assertEquals(600L, players.get(1).currentSessionStart);
    }

    @Test
    void playtimeOutsideThe48HourWindowIsDropped() {
        ModState.PlayerData data = new ModState.PlayerData();
        data.recentPlaytime.add(new ModState.PlaytimeEntry(0, 50));
        data.recentPlaytime.add(new ModState.PlaytimeEntry(WINDOW, 70));
        data.currentSessionStart = WINDOW + 10;
        // The window starts at 2W − W = W: the entry at 0 drops out, the one at exactly W keeps
        // its 70, and the open session adds 2W − (W + 10) = W − 10.
        assertEquals(70 + WINDOW - 10, data.getRecentPlaytime(WINDOW * 2, WINDOW));
        // Closing the session adds an entry and drops the one at 0, leaving two.
        data.recordSession(WINDOW * 2, WINDOW);
        assertEquals(2, data.recentPlaytime.size());
        assertNull(data.currentSessionStart);
        data.currentSessionStart = 0L; // online since before the window: counts the whole window
        // 70 + (W − 10) stored, plus W for the open session cut to the window.
        assertEquals(70 + WINDOW - 10 + WINDOW, data.getRecentPlaytime(WINDOW * 2, WINDOW));
    }

    @Test
    void anActiveBoogeymanIsRemindedOnJoin() {
        run("join Alice", "faction assign Alice Sky");
        boogeyman("Alice");
        // Rejoining keeps both flags, and the join repeats the boogeyman title and subtitle.
        run("leave Alice", "join Alice");
        assertPrinted("[to Alice] \u00a7c\u00a7lYOU ARE THE BOOGEYMAN!");
        assertPrinted("[to Alice] subtitle: \u00a77Kill players from other factions!");
    }
}
