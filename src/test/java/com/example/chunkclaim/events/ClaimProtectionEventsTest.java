/*
 * Plays each protection rule as a console script on an empty world and compares the printed lines.
 * Replies show as "[Name] text" and hook outcomes as "kind: cancelled" or "kind: not cancelled";
 * subList drops leading lines such as the reply to /claim. Teleports to x 20 or 40, or to z -8,
 * reach chunks next to (0, 0).
 */
package com.example.chunkclaim.events;

import static com.example.chunkclaim.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.chunkclaim.Console;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 15-26 of shared/JOBS.md: Al claims chunk (0, 0), blocks x and z 0 to 15, where everyone joins. */
class ClaimProtectionEventsTest {
    /**
     * Printed after the player's own prefix, as "[Bo] " + DENIED.
     */
    private static final String DENIED = "[ChunkClaim] Dieser Bereich ist geschützt.";
    /**
     * JUnit gives each test a new empty folder, so no claim carries over from another test.
     */
    @TempDir
    Path world;

    @Test
    void breakingNeedsOwnerOrTrustAndMessagesOnlyForBreakableBlocks() throws Exception {
        // Only the stone break prints DENIED; short_grass and bedrock are cancelled silently. Tr,
        // trusted by Al, breaks 1 64 1, and the get shows air there.
        assertEquals(List.of("[Bo] " + DENIED, "break: cancelled", "break: cancelled", "break: cancelled",
                        "break: not cancelled", "1 64 1: air"),
                run(world, "join Al", "join Bo", "join Tr", "Al /claim", "Al /trust Tr", "set 1 64 1 stone",
                        "set 2 64 2 short_grass", "set 3 64 3 bedrock", "Bo break 1 64 1", "Bo break 2 64 2",
                        "Bo break 3 64 3", "Tr break 1 64 1", "get 1 64 1").subList(3, 9));
    }

    @Test
    void placingInSpawnNeedsLevelTwoEvenForTheOwner() throws Exception {
        // Op's spawn claim covers Al's chunk, so Al is denied at 1 64 1 but level-2 Op is not; x
        // 20 lies outside both claims.
        assertEquals(List.of("[Al] " + DENIED, "place: cancelled", "place: not cancelled", "place: not cancelled",
                        "1 64 1: stone"),
                run(world, "join Al", "join Op op", "Al /claim", "Op /spawnclaim", "Al place 1 64 1 stone",
                        "Op place 1 64 1 stone", "Al place 20 64 1 stone", "get 1 64 1").subList(2, 7));
    }

    @Test
    void rightClickChecksTheBlockThatWouldChange() throws Exception {
        // West of 16 64 1 is 15 64 1, inside the claim, so stone and water placed there are
        // denied; east is 17 64 1, outside. The short_grass at 16 64 2 is itself the block that
        // changes, outside, and a stick changes nothing.
        assertEquals(List.of("[Bo] " + DENIED, "use: cancelled", "use: not cancelled", "use: not cancelled",
                        "[Bo] " + DENIED, "use: cancelled", "use: not cancelled", "use: not cancelled"),
                run(world, "join Al", "join Bo", "Al /claim", "set 16 64 1 stone", "set 16 64 2 short_grass",
                        "Bo use stone 16 64 1 west", "Bo use stone 16 64 1 east", "Bo use stone 16 64 2 west",
                        "Bo use water_bucket 16 64 1 west", "Bo use bucket 16 64 2 west", "Bo use stick 1 64 1 up")
                        .subList(1, 9));
    }

    @Test
    void bucketInTheAirIsCheckedSilentlyWhereThePlayerStands() throws Exception {
        // With no block named, the player's own chunk counts: Bo in Al's claim is cancelled
        // without DENIED, owner Al passes, and Bo at 20 64 8 passes.
        assertEquals(List.of("use: cancelled", "use: cancelled", "use: not cancelled", "use: not cancelled"),
                run(world, "join Al", "join Bo", "Al /claim", "Bo use powder_snow_bucket", "Bo use bucket",
                        "Al use water_bucket", "Bo tp 20 64 8", "Bo use lava_bucket").subList(1, 5));
    }

    @Test
    void toolUseThatChangesABlockIsDenied() throws Exception {
        // Bo is denied on Al's log and it stays; stone doesn't change under the tool, so that
        // passes; Al strips the log.
        assertEquals(List.of("[Bo] " + DENIED, "tool: cancelled", "1 64 1: oak_log", "tool: not cancelled",
                        "tool: not cancelled", "1 64 1: stripped_oak_log"),
                run(world, "join Al", "join Bo", "Al /claim", "set 1 64 1 oak_log", "set 2 64 2 stone", "Bo tool 1 64 1",
                        "get 1 64 1", "Bo tool 2 64 2", "Al tool 1 64 1", "get 1 64 1").subList(1, 7));
    }

    @Test
    void fluidStopsAtTheEdgeOfAnotherZone() throws Exception {
        // Al owns chunks (0, 0) and (1, 0) and spawn is (0, -1). Flow between Al's chunks or out
        // to wilderness passes; flow into Al's claim, or from it into spawn, is cancelled.
        assertEquals(List.of("flow: not cancelled", "flow: cancelled", "flow: not cancelled", "flow: cancelled"),
                run(world, "join Al", "join Op op", "Al /claim", "Al tp 20 64 8", "Al /claim", "Op tp 8 64 -8",
                        "Op /spawnclaim", "flow 15 64 1 16 64 1", "flow -1 64 1 0 64 1", "flow 0 64 1 -1 64 1",
                        "flow 1 64 0 1 64 -1").subList(3, 7));
    }

    @Test
    void noFluidSourceFormsInAClaim() throws Exception {
        // Al claimed only chunk (0, 0), so x 20 is wilderness.
        assertEquals(List.of("source: cancelled", "source: not cancelled"),
                run(world, "join Al", "Al /claim", "source 1 64 1", "source 20 64 1").subList(1, 3));
    }

    @Test
    void levelTickRemovesFlowingFluidFedFromOutside() throws Exception {
        // Only 0 64 1, whose flow touches the wilderness source at -1 64 1, empties. The source at
        // 0 64 2, the unfed flow at 0 64 3, flow fed from Al's chunk at 16 64 1, and 0 64 4 beside
        // the claimed source at 1 64 4 all stay.
        assertEquals(List.of("tick: done", "0 64 1: air", "0 64 2: water", "0 64 3: flowing_water", "15 64 1: flowing_water",
                        "0 64 4: flowing_water"),
                run(world, "join Al", "Al /claim", "Al tp 20 64 8", "Al /claim", "set -1 64 1 water", "set 0 64 1 flowing_water",
                        "set -1 64 2 water", "set 0 64 2 water", "set 0 64 3 flowing_water", "set 16 64 1 water",
                        "set 15 64 1 flowing_water", "set 1 64 4 water", "set 0 64 4 flowing_water", "set -1 64 4 flowing_water",
                        "tick", "get 0 64 1", "get 0 64 2", "get 0 64 3", "get 15 64 1", "get 0 64 4").subList(2, 8));
    }

    @Test
    void pistonsMoveNothingAcrossAnEdgeAndDestroyNothingInAClaim() throws Exception {
        // Only the push from 5 to 6 stays inside. Pushing 15 64 6 to x 16, crushing short_grass at
        // 1 64 10, and pulling 15 64 7 out with the retract are cancelled.
        assertEquals(List.of("piston: not cancelled", "piston: cancelled", "piston: cancelled", "piston: cancelled"),
                run(world, "join Al", "Al /claim", "set 5 64 5 stone", "set 15 64 6 stone", "set 1 64 10 short_grass",
                        "set 15 64 7 stone", "piston 4 64 5 east", "piston 14 64 6 east", "piston 0 64 10 east",
                        "piston 17 64 7 west retract").subList(1, 5));
    }

    @Test
    void pvpIsOffWhenEitherPlayerStandsInSpawn() throws Exception {
        // Al attacks inside spawn, then Bo at 20 64 8 attacks Al, who is still in spawn; both are
        // denied, each message going to the attacker. At 40 64 8, neither is in spawn.
        assertEquals(List.of("[Al] [ChunkClaim] Im Spawn-Claim ist PvP deaktiviert.", "attack: cancelled",
                        "[Bo] [ChunkClaim] Im Spawn-Claim ist PvP deaktiviert.", "attack: cancelled", "attack: not cancelled"),
                run(world, "join Al", "join Bo", "join Op op", "Op /spawnclaim", "Al attack Bo", "Bo tp 20 64 8",
                        "Bo attack Al", "Al tp 40 64 8", "Bo attack Al").subList(1, 6));
    }

    @Test
    void explosionsSpareClaimedBlocks() throws Exception {
        // A radius of 3 at 15 64 1 reaches both stones; the claimed one at 14 survives, so the
        // count is 1.
        assertEquals(List.of("explode: 1 blocks broken", "14 64 1: stone", "17 64 1: air"),
                run(world, "join Al", "Al /claim", "set 14 64 1 stone", "set 17 64 1 stone", "explode 15 64 1 3",
                        "get 14 64 1", "get 17 64 1").subList(1, 4));
    }

    @Test
    void enteringAnotherZoneShowsATitleOnlyOnChange() throws Exception {
        // raw keeps the title lines that run filters out.
        String out = Console.raw(world, "join Ti op", "join Tj", "Tj /claim", "Ti tp 40 64 8", "Ti tp 41 64 8",
                "Ti tp 56 64 8", "Ti tp 8 64 8", "Tj tp 20 64 8", "Tj /claim", "Tj tp 8 64 8", "Tj tp 24 64 8",
                "Ti /spawnclaim", "Ti tp 8 64 -8", "Ti tp 8 64 8");
        // Ti's moves to x 41 and 56 stay in wilderness and show nothing. Tj's /claim shows no
        // title, so Dein Claim comes from the move to 8 64 8, and the move to 24 64 8 between Tj's
        // chunks shows none.
        assertEquals(List.of("[Ti] title: ✧ Wildnis", "[Ti] subtitle: Frei zum Bauen", "[Ti] title: ■ Fremder Claim",
                        "[Ti] subtitle: Besitzer: Tj", "[Tj] title: ✧ Wildnis", "[Tj] subtitle: Frei zum Bauen", "[Tj] title: ◆ Dein Claim", "[Tj] subtitle: Besitzer: Tj",
                        "[Ti] title: ✧ Wildnis", "[Ti] subtitle: Frei zum Bauen", "[Ti] title: ✦ Spawn",
                        "[Ti] subtitle: Geschützter Bereich"),
                Arrays.stream(out.split("\n")).filter(l -> l.contains("title: ")).toList());
    }
}
