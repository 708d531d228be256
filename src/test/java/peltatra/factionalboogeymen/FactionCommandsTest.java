/*
 * Checks the faction, factionpoints and leaderboard commands by running them from the console or,
 * with the as prefix, as a player, and matching whole printed lines, formatting codes included. op
 * lines give a player operator rights. Some tests read or write ModState directly, either to see
 * what a command stored or to set up records of players who never joined or a spawn in an unknown
 * dimension.
 */
package peltatra.factionalboogeymen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

import peltatra.factionalboogeymen.data.Faction;

class FactionCommandsTest extends ServerTestBase {
    @Test
    void assignFindsPlayersByOnlineNameCachedNameOrUuid() {
        // Alice needs op to run setspawn herself; once she is assigned, method_26280 on her gives
        // the Sky spawn block.
        run("join Alice", "join Bob", "op Alice", "move Alice 10 70 -20", "as Alice faction setspawn Sky", "faction assign Alice Sky");
        assertPrinted("[to Alice] You have been assigned to the \u00a7r\u00a7bSky\u00a7r\u00a7f faction!");
        assertPrinted("[to console] Assigned \u00a7r\u00a7bSky\u00a7r\u00a7f faction to \u00a7r\u00a7eAlice");
        assertEquals(new class_2338(10, 70, -20), player("Alice").method_26280());

        UUID bob = player("Bob").method_5667();
        // Bob has left, so lower-case bob is matched against stored names ignoring case, and the
        // reply uses the stored spelling.
        run("leave Bob", "faction assign bob Wilds");
        assertPrinted("[to console] Assigned \u00a7r\u00a72Wilds\u00a7r\u00a7f faction to \u00a7r\u00a7eBob");
        assertEquals(Faction.WILDS, state().getOrCreatePlayer(bob).faction);

        UUID stranger = UUID.randomUUID();
        // A UUID with no record is still assigned, and the reply shows the UUID because no name is
        // known.
        run("faction assign " + stranger + " Extremes");
        assertPrinted("[to console] Assigned \u00a7r\u00a7cExtremes\u00a7r\u00a7f faction to \u00a7r\u00a7e" + stranger);
    }

    @Test
    void assignRefusesUnknownFactionsPlayersAndNonOperators() {
        // Pirates and Nobody fail with their own errors; Alice is not an operator and is answered
        // as if the command did not exist, so her faction stays null.
        run("join Alice", "faction assign Alice Pirates", "faction assign Nobody Sky", "as Alice faction assign Alice Sky");
        assertPrinted("[to console] \u00a7cInvalid faction: Pirates");
        assertPrinted("[to console] \u00a7cError: Player not found: Nobody");
        assertPrinted("[to Alice] \u00a7cUnknown or incorrect argument: faction");
        assertNull(data("Alice").faction);
    }

    @Test
    void factionNamesAreReadInAnyCase() {
        assertSame(Faction.SKY, Faction.fromString("sky"));
        assertSame(Faction.UNDERGROUND, Faction.fromString("UNDERGROUND"));
        // Names that match no faction give null, not an exception.
        assertNull(Faction.fromString("Pirates"));
    }

    @Test
    void listShowsTheFourFactionsInTheirColours() {
        // Printed in the order Underground, Sky, Wilds, Extremes, each in its own colour.
        run("faction list");
        assertPrinted("[to console] \u00a76Available factions:");
        assertPrinted("[to console] \u00a7f  - \u00a7r\u00a7f\u00a78Underground");
        assertPrinted("[to console] \u00a7f  - \u00a7r\u00a7f\u00a7bSky");
        assertPrinted("[to console] \u00a7f  - \u00a7r\u00a7f\u00a72Wilds");
        assertPrinted("[to console] \u00a7f  - \u00a7r\u00a7f\u00a7cExtremes");
    }

    @Test
    void membersShowsPointsOnlineStateAndBoogeymenBestFirst() {
        run("join Alice", "join Carol", "faction assign Alice Sky", "faction assign Carol Sky", "factionpoints set Alice 3",
            "factionpoints set Carol 7", "leave Carol");
        UUID alice = player("Alice").method_5667();
        data("Alice").isBoogeyman = data("Alice").boogeymanActive = true;
        // Carol is offline, so her id is the one stored key that is not Alice's.
        UUID carol = state().players.keySet().stream().filter(id -> !id.equals(alice)).findFirst().orElseThrow();
        run("faction members sky", "faction members Underground", "faction members Pirates");
        // Lines after the Sky header are read by position: total 3 + 7 = 10, then the member
        // count, then members by points, so Carol's 7 comes before Alice's 3.
        int header = server.output.indexOf("[to console] \u00a7b\u00a7l=== Sky Faction ===");
        assertEquals("[to console] \u00a76Total Points: \u00a7r\u00a76\u00a7f10", server.output.get(header + 1));
        assertEquals("[to console] \u00a77Members (2):", server.output.get(header + 2));
        // Offline Carol's name and online Alice's carry different colour codes, and only Alice's
        // line ends with the boogeyman tag.
        assertEquals("[to console] \u00a7f  - \u00a7r\u00a7f\u00a77Carol\u00a7r\u00a7f\u00a77 (\u00a7r\u00a7f\u00a78" + carol
            + "\u00a7r\u00a7f\u00a77) - \u00a7r\u00a7f\u00a767\u00a7r\u00a7f\u00a7f points", server.output.get(header + 3));
        assertEquals("[to console] \u00a7f  - \u00a7r\u00a7f\u00a7aAlice\u00a7r\u00a7f\u00a77 (\u00a7r\u00a7f\u00a78" + alice
            + "\u00a7r\u00a7f\u00a77) - \u00a7r\u00a7f\u00a763\u00a7r\u00a7f\u00a7f points\u00a7r\u00a7f\u00a7c\u00a7l [BOOGEYMAN]",
            server.output.get(header + 4));
        assertPrinted("[to console] \u00a77No members in Underground faction.");
        assertPrinted("[to console] \u00a7cInvalid faction: Pirates");
    }

    @Test
    void pointsShowsFactionTotalsAndOnePlayer() {
        run("join Alice", "join Bob", "faction assign Alice Sky", "faction assign Bob Sky", "factionpoints set Alice 3",
            "factionpoints set Bob 4", "faction points", "faction points Alice");
        // Sky totals Alice 3 + Bob 4 = 7; Wilds has no members and is still listed with 0.
        assertPrinted("[to console] \u00a76\u00a7l=== Faction Points ===");
        assertPrinted("[to console] \u00a7bSky: \u00a7r\u00a7b\u00a7f7");
        assertPrinted("[to console] \u00a72Wilds: \u00a7r\u00a72\u00a7f0");
        assertPrinted("[to console] \u00a7eAlice\u00a7r\u00a7e\u00a7f - Points: \u00a7r\u00a7e\u00a763\u00a7r\u00a7e\u00a77 (\u00a7r\u00a7e\u00a7bSky\u00a7r\u00a7e\u00a77)");
    }

    @Test
    void setspawnTakesThePlayersBlockAndDimensionAndRefusesTheConsole() {
        // Position 10.7, 70, -20.3 is floored to block (10, 70, -21) and stored with its
        // dimension; the console has no position, so it is refused.
        run("join Alice", "op Alice", "move Alice 10.7 70 -20.3 minecraft:the_nether", "as Alice faction setspawn Sky", "faction setspawn Sky");
        assertPrinted("[to Alice] Set spawnpoint for \u00a7r\u00a7bSky\u00a7r\u00a7f faction at \u00a7r\u00a77(10, 70, -21)");
        assertEquals(new class_2338(10, 70, -21), state().getFactionSpawn(Faction.SKY).pos);
        assertEquals("minecraft:the_nether", state().getFactionSpawn(Faction.SKY).dimension.method_29177().toString());
        assertPrinted("[to console] \u00a7cThis command can only be used by players.");
    }

    @Test
    void spawnTeleportsToTheFactionSpawn() {
        // The spawn is set in the End and Alice then moves to the overworld, so spawn must change
        // her dimension too.
        run("join Alice", "op Alice", "move Alice 10 70 -20 minecraft:the_end", "as Alice faction setspawn Sky",
            "faction assign Alice Sky", "move Alice 0 64 0 minecraft:overworld", "as Alice faction spawn");
        assertPrinted("[to Alice] Teleported to \u00a7r\u00a7bSky\u00a7r\u00a7f faction spawn!");
        assertEquals(new class_2338(10, 70, -20), player("Alice").method_24515());
        assertEquals("minecraft:the_end", player("Alice").method_37908().method_27983().toString());
    }

    @Test
    void spawnRefusesWithoutFactionOrSpawnOrKnownDimension() {
        run("join Alice", "op Alice", "as Alice faction spawn", "faction assign Alice Wilds", "as Alice faction spawn");
        assertPrinted("[to Alice] \u00a7cYou are not assigned to a faction!");
        assertPrinted("[to Alice] \u00a7cNo spawnpoint set for Wilds faction!");
        // A dimension key the server has no world for, stored directly because no player can stand
        // there to run setspawn.
        class_5321<class_1937> moon = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "moon"));
        state().setFactionSpawn(Faction.WILDS, new class_2338(1, 2, 3), moon);
        run("as Alice faction spawn");
        assertPrinted("[to Alice] \u00a7cCould not find dimension for spawnpoint!");
    }

    @Test
    void factionpointsSetsPointsAndRefusesNegatives() {
        // -1 is refused by the argument's minimum of 0 before the command runs, so 12 stays.
        run("join Alice", "factionpoints set Alice 12", "factionpoints set Alice -1");
        assertPrinted("[to console] Set \u00a7r\u00a7eAlice\u00a7r\u00a7f's points to \u00a7r\u00a7612");
        assertPrinted("[to Alice] \u00a7fYour points have been set to \u00a7r\u00a7f\u00a7612");
        assertPrinted("[to console] \u00a7cInteger must not be less than 0, found -1");
        assertEquals(12, data("Alice").points);
    }

    @Test
    void leaderboardRanksFactionsForAnyone() {
        // Bob, not an operator, uses leaderboard and the console uses lb; both get the same Wilds
        // ranking line.
        run("join Bob", "faction assign Bob Wilds", "factionpoints set Bob 2", "as Bob leaderboard", "lb factions");
        assertPrinted("[to Bob] \u00a76\u00a7l=== Faction Leaderboard ===");
        assertPrinted("[to Bob] \u00a76\ud83e\udd47 \u00a7r\u00a76\u00a72Wilds\u00a7r\u00a76\u00a7f: \u00a7r\u00a76\u00a762\u00a7r\u00a76\u00a7f points");
        assertPrinted("[to console] \u00a76\ud83e\udd47 \u00a7r\u00a76\u00a72Wilds\u00a7r\u00a76\u00a7f: \u00a7r\u00a76\u00a762\u00a7r\u00a76\u00a7f points");
    }

    @Test
    void playerLeaderboardPagesByTenWithNavigation() {
        // Before any record exists, the player list is empty.
        run("lb players");
        assertPrinted("[to console] \u00a77No players found.");
        for (int i = 0; i < 11; i++) {
            state().getOrCreatePlayer(UUID.randomUUID()).faction = Faction.SKY;
        }
        // 11 records at ten a page make 2 pages; page 1 points forward, page 2 points back, page 3
        // reports the maximum, and 0 fails the argument's minimum of 1.
        run("lb players", "leaderboard players 2", "lb players 3", "lb players 0");
        assertPrinted("[to console] \u00a77Page 1/2 (11 players)");
        assertPrinted("[to console] \u00a77Use \u00a7r\u00a77\u00a7e/lb players 2\u00a7r\u00a77\u00a77 for next page");
        assertPrinted("[to console] \u00a77Page 2/2 (11 players)");
        assertPrinted("[to console] \u00a77Use \u00a7r\u00a77\u00a7e/lb players 1\u00a7r\u00a77\u00a77 for previous page, ");
        // Ten lines on page 1 plus one on page 2.
        assertEquals(11, server.output.stream().filter(line -> line.endsWith(" points")).count());
        assertPrinted("[to console] \u00a7cPage 3 does not exist. Maximum page: 2");
        assertPrinted("[to console] \u00a7cInteger must not be less than 1, found 0");
    }

    @Test
    void factionArgumentsSuggestTheFactionNames() {
        run("join Alice", "complete faction assign Alice ", "complete faction members S", "complete /faction setspawn ");
        // The partial S still gets all four names, unfiltered, and the leading slash is accepted,
        // so all three lines print the same list.
        assertEquals(3, server.output.stream().filter("[host] suggestions: Underground, Sky, Wilds, Extremes"::equals).count());
    }
}
