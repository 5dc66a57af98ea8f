package com.example.chunkclaim.command;

import static com.example.chunkclaim.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.chunkclaim.Console;
import com.example.chunkclaim.data.ClaimManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1-14 of shared/JOBS.md, typed into the console server. */
class ClaimCommandTest {
    /**
     * The mod's own replies start with this prefix; failures from the command tree are marked
     * (failure) and come without it.
     */
    private static final String P = "[ChunkClaim] ";
    private static final String OVERWORLD = "minecraft:overworld";
    @TempDir
    Path world;

    /**
     * Offline-mode UUID for a name. The tests expect each joined player to get this one, so saved
     * data can be checked by name.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void loadLogsSetupAndRegistersListenersAndCommands() throws Exception {
        assertTrue(Console.LOAD_LOG.contains("Chunk Claim initialized"), Console.LOAD_LOG);
        // Nothing is claimed yet, so the break goes through.
        assertEquals(List.of("[Al] " + P + "Dieser Chunk ist nicht geclaimt.", "break: not cancelled"),
                run(world, "join Al", "Al /claiminfo", "Al break 0 64 0"));
    }

    @Test
    void claimsTrustAndSpawnClaimsSurviveARestart() throws Exception {
        // Block x 40 lies in chunk 40 >> 4 = 2, so the spawn claim is (2, 0). The second run
        // reuses the folder, so its replies come from saved data only.
        run(world, "join Al op", "join Bo", "Al /claim", "Al /trust Bo", "Al tp 40 64 8", "Al /spawnclaim");
        assertTrue(Files.readString(world.resolve("chunkclaim/claims.json")).contains(uuid("Bo").toString()));
        assertEquals(List.of("[Al] " + P + "Dein Claim • Al • (0, 0)", "[Al] " + P + "Freigeschaltete Spieler",
                        "[Al] • Bo", "[Server] Spawn-Claims:", "[Server] - " + OVERWORLD + ":2,0"),
                run(world, "join Al", "join Bo", "Al /claiminfo", "Al /trustlist", "/spawnclaim list"));

        // Truncated JSON. On the next start it must be kept, byte for byte, in a
        // claims.json.broken-* file.
        String unreadable = "{\"claims\": [{\"key\": \"minecraft:overworld:0,0\",";
        Files.writeString(world.resolve("chunkclaim/claims.json"), unreadable);
        run(world, "join Al", "Al tp 40 64 8", "Al /claim");
        try (var files = Files.list(world.resolve("chunkclaim"))) {
            Path kept = files.filter(f -> f.getFileName().toString().startsWith("claims.json.broken-")).findFirst().orElseThrow();
            assertEquals(unreadable, Files.readString(kept));
        }
    }

    @Test
    void managerQueriesSeeWhatCommandsChanged() throws Exception {
        // Al claims (0, 0), (1, 0) from x 20, and (0, 0) in the nether: 3 claims, 2 of them in the
        // overworld. z 40 >> 4 = 2 puts the spawn claim at (0, 2).
        run(world, "join Al op", "join Bo", "Al /claim", "Al tp 20 64 8", "Al /claim", "Al /trust Bo",
                "Al tp 8 64 40", "Al /spawnclaim", "Al tp 8 64 8 the_nether", "Al /claim");
        // The manager still holds the last run's state after run returns.
        ClaimManager manager = ClaimManager.getInstance();
        ChunkPos origin = new ChunkPos(0, 0);
        assertTrue(manager.isClaimed(OVERWORLD, origin) && manager.isOwner(OVERWORLD, origin, uuid("Al")));
        assertEquals(uuid("Al"), manager.getOwner(OVERWORLD, origin));
        assertEquals(3, manager.countClaimsOf(uuid("Al")));
        assertEquals(2, manager.getClaimsOf(uuid("Al")).stream().filter(c -> c.dimension().equals(OVERWORLD)).count());
        assertEquals(2, manager.getClaimsInDimension(OVERWORLD).size());
        assertTrue(manager.isTrusted(uuid("Al"), uuid("Bo")));
        assertEquals(Set.of(uuid("Bo")), manager.getTrustedPlayers(uuid("Al")));
        assertTrue(manager.isSpawnClaim(OVERWORLD, new ChunkPos(0, 2)));
        assertEquals(List.of(new ChunkPos(0, 2)), manager.getSpawnClaimsInDimension(OVERWORLD));
        // Spawn claims are keyed as dimension:x,z.
        assertEquals(Set.of(OVERWORLD + ":0,2"), manager.getAllSpawnClaims());
    }

    @Test
    void claimTakesTheCurrentChunkOnce() throws Exception {
        // -1 >> 4 = -1 and 35 >> 4 = 2; Bo's -5 and 40 give the same chunk (-1, 2).
        String out = Console.raw(world, "join Al", "join Bo", "Al tp -1 64 35", "Al /claim", "Al /claim", "Bo tp -5 64 40",
                "Bo /claim", "/claim");
        assertTrue(out.contains("[Al] " + P + "Chunk (-1, 2) erfolgreich geclaimt.\n"), out);
        // Limit -1 keeps a trailing empty piece, so the piece count minus one is the number of
        // end_rod lines for Al.
        assertEquals(36, out.split("\\[Al\\] particle end_rod", -1).length - 1);
        // Chunk (-1, 2) starts at x -16, z 32; this particle sits half a block in from that
        // corner.
        assertTrue(out.contains("[Al] particle end_rod -15.5 65.2 32.5\n"), out);
        // The following [Bo] shows the repeated claim gave exactly this one reply.
        assertTrue(out.contains("[Al] " + P + "Du besitzt diesen Chunk bereits.\n[Bo]"), out);
        assertTrue(out.contains("[Bo] " + P + "Dieser Chunk gehört bereits Al.\n"), out);
        assertTrue(out.contains("[Server] (failure) Nur Spieler können diesen Befehl nutzen.\n"), out);
    }

    @Test
    void unclaimReleasesOnlyYourOwnChunk() throws Exception {
        // /claim unclaim acts like /unclaim; once released, the chunk is free for Bo.
        assertEquals(List.of("[Al] " + P + "Chunk (0, 0) erfolgreich geclaimt.", "[Bo] " + P + "Du besitzt diesen Chunk nicht.",
                        "[Al] " + P + "Chunk (0, 0) wurde freigegeben.", "[Al] " + P + "Du besitzt diesen Chunk nicht.",
                        "[Bo] " + P + "Chunk (0, 0) erfolgreich geclaimt."),
                run(world, "join Al", "join Bo", "Al /claim", "Bo /unclaim", "Al /claim unclaim", "Al /unclaim", "Bo /claim"));
    }

    @Test
    void listShowsClaimsOfAllDimensionsSorted() throws Exception {
        // Sorted by dimension, then chunk: (-1, 0) before (0, 0), and the overworld before the
        // nether, though the nether was claimed first.
        assertEquals(List.of("[Al] " + P + "Du hast aktuell keine Claims.", "[Al] " + P + "Deine Claims (3)",
                        "[Al] • minecraft:overworld @ (-1, 0)", "[Al] • minecraft:overworld @ (0, 0)",
                        "[Al] • minecraft:the_nether @ (0, 0)"),
                run(world, "join Al", "Al /claimlist", "Al tp 8 64 8 the_nether", "Al /claim", "Al tp 8 64 8 overworld",
                        "Al /claim", "Al tp -8 64 8", "Al /claim", "Al /claim list").stream()
                        .filter(l -> !l.contains("geclaimt")).toList());
    }

    @Test
    void infoNamesTheOwnerOnlineThenFromTheCacheThenByUuid() throws Exception {
        // After Bo leaves, his name still shows. A spawn claim on the chunk is reported instead of
        // Bo's claim.
        assertEquals(List.of("[Al] " + P + "Dieser Chunk ist nicht geclaimt.", "[Al] " + P + "Fremder Claim • Bo • (0, 0)",
                        "[Al] " + P + "Fremder Claim • Bo • (0, 0)", "[Al] " + P + "Spawn-Claim bei (0, 0)"),
                run(world, "join Al op", "join Bo", "Al /claiminfo", "Bo /claim", "Al /claim info", "leave Bo",
                        "Al /claiminfo", "Al /spawnclaim", "Al /claiminfo").stream().filter(l -> !l.contains("gesetzt")
                        && !l.contains("erfolgreich")).toList());
        // A fresh run where Bo never joined: once the spawn claim is removed, Bo's saved claim
        // shows with his UUID. subList skips the removal reply.
        assertEquals(List.of("[Al] " + P + "Fremder Claim • " + uuid("Bo") + " • (0, 0)"),
                run(world, "join Al op", "Al /spawnclaim remove", "Al /claiminfo").subList(1, 2));
    }

    @Test
    void trustTellsBothAndRefusesYourselfAndUnknownPlayers() throws Exception {
        // /claim trustall is taken like /trust. Cy is offline, so the player argument fails before
        // the mod runs. Bo's break then goes through on trust.
        assertEquals(List.of("[Al] " + P + "Bo darf jetzt in deinen Claims bauen.", "[Bo] " + P + "Al hat dich für seine Claims freigeschaltet.",
                        "[Al] " + P + "Du kannst dir nicht selbst vertrauen.", "[Al] (failure) No player was found",
                        "[Server] (failure) Nur Spieler können diesen Befehl nutzen.", "break: not cancelled"),
                run(world, "join Al", "join Bo", "Al /claim", "Al /claim trustall Bo", "Al /trust Al", "Al /trust Cy",
                        "/trust Bo", "Bo break 0 64 0").stream().filter(l -> !l.contains("geclaimt")).toList());
    }

    @Test
    void untrustTakesTrustBack() throws Exception {
        // subList skips the claim reply and the two trust replies. The stone makes the break one
        // that is denied with a message.
        assertEquals(List.of("[Al] " + P + "Bo hat keinen Zugang mehr.", "[Bo] " + P + "Al hat deinen Claim-Zugang entfernt.",
                        "[Bo] " + P + "Dieser Bereich ist geschützt.", "break: cancelled"),
                run(world, "join Al", "join Bo", "set 0 64 0 stone", "Al /claim", "Al /trust Bo", "Al /untrustall Bo",
                        "Bo break 0 64 0").subList(3, 7));
    }

    @Test
    void trustListNamesTrustedPlayers() throws Exception {
        // The filter drops the trust replies, which name Al or Bo followed by a space.
        assertEquals(List.of("[Al] " + P + "Du hast aktuell niemanden freigeschaltet.", "[Al] " + P + "Freigeschaltete Spieler",
                        "[Al] • Bo"),
                run(world, "join Al", "join Bo", "Al /claim trustlist", "Al /trust Bo", "Al /trustlist").stream()
                        .filter(l -> !l.contains("Bo ") && !l.contains("Al ")).toList());
    }

    @Test
    void adminUnclaimNeedsLevelTwoAndAClaim() throws Exception {
        // Bo lacks level two, so the admin nodes are hidden and both spellings are unknown. The
        // console's release is shown to Op in brackets. Op's retry finds no claim, and x fails as
        // an integer before the mod runs.
        assertEquals(List.of("[Bo] (failure) Unknown or incomplete command", "[Bo] (failure) Unknown or incomplete command",
                        "[Server] Chunk (0, 0) wurde freigegeben.", "[Op] [Server: Chunk (0, 0) wurde freigegeben.]",
                        "[Op] (failure) Dieser Chunk war nicht geclaimt.", "[Op] (failure) Invalid integer 'x'"),
                run(world, "join Op op", "join Bo", "Bo /claim", "Bo /claim admin unclaim 0 0", "Bo /claimadminunclaim 0 0",
                        "/claimadminunclaim 0 0", "Op /claim admin unclaim 0 0", "Op /claimadminunclaim x 0").subList(1, 7));
    }

    @Test
    void spawnClaimMarksTheChunkOnce() throws Exception {
        // A second /spawnclaim on the same chunk is refused; a player who is not an operator sees
        // no such command.
        assertEquals(List.of("[Op] " + P + "Spawn-Claim gesetzt bei (0, 0)", "[Op] " + P + "Dieser Chunk ist bereits ein Spawn-Claim.",
                        "[Bo] (failure) Unknown or incomplete command", "[Server] (failure) Nur Spieler können diesen Befehl nutzen."),
                run(world, "join Op op", "join Bo", "Op /spawnclaim", "Op /spawnclaim", "Bo /spawnclaim", "/spawnclaim"));
    }

    @Test
    void spawnClaimRemoveNeedsASpawnClaim() throws Exception {
        assertEquals(List.of("[Op] " + P + "Dieser Chunk ist kein Spawn-Claim.", "[Bo] (failure) Unknown or incomplete command",
                        "[Op] " + P + "Spawn-Claim entfernt bei (0, 0)"),
                run(world, "join Op op", "join Bo", "Op /spawnclaim remove", "Op /spawnclaim", "Bo /spawnclaim remove",
                        "Op /spawnclaim remove").stream().filter(l -> !l.contains("gesetzt")).toList());
    }

    @Test
    void spawnClaimListWorksFromTheConsole() throws Exception {
        // The list works without a player; Bo, who is not an operator, can't reach it.
        assertEquals(List.of("[Server] Keine Spawn-Claims vorhanden.", "[Server] Spawn-Claims:", "[Server] - " + OVERWORLD + ":0,0",
                        "[Bo] (failure) Unknown or incomplete command"),
                run(world, "join Op op", "join Bo", "/spawnclaim list", "Op /spawnclaim", "/spawnclaim list", "Bo /spawnclaim list")
                        .stream().filter(l -> !l.contains("gesetzt")).toList());
    }
}
