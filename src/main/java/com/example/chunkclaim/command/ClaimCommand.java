/*
 * Builds the chat commands for claiming chunks and sharing build access, and turns each one into
 * calls on the ClaimManager singleton. Handlers that need a position use the chunk under the
 * calling player and the dimension key of the source level. They check or change claim state, then
 * save through the manager right after a successful change. Replies are styled chat lines that
 * start with the shared prefix. Handlers return 1 on success and 0 when the request is refused or
 * the source is not a player, and Brigadier passes that number on as the command result.
 */
package com.example.chunkclaim.command;

import com.example.chunkclaim.data.ClaimManager;
import com.example.chunkclaim.events.ClaimProtectionEvents;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class ClaimCommand {

    private ClaimCommand() {}

    /**
     * Most actions can be reached two ways: as a subcommand under claim and as their own root
     * literal. Both routes call the same handler, so changing a handler changes both spellings.
     * trust and trustall both end in trustPlayer, and untrust and untrustall both end in
     * untrustPlayer. The admin branch and the spawnclaim root need permission level 2 on the
     * source.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Hauptbefehl mit Unterbefehlen
        dispatcher.register(
            Commands.literal("claim")
                .executes(ctx -> claimCurrent(ctx.getSource()))
                .then(Commands.literal("unclaim").executes(ctx -> unclaimCurrent(ctx.getSource())))
                .then(Commands.literal("list").executes(ctx -> listClaims(ctx.getSource())))
                .then(Commands.literal("info").executes(ctx -> infoChunk(ctx.getSource())))
                .then(Commands.literal("trust")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> trustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("trustall")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> trustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("untrust")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> untrustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("untrustall")
                    .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> untrustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("trustlist").executes(ctx -> trustList(ctx.getSource())))
                .then(Commands.literal("admin").requires(s -> s.hasPermission(2))
                    .then(Commands.literal("unclaim")
                        .then(Commands.argument("x", IntegerArgumentType.integer())
                            .then(Commands.argument("z", IntegerArgumentType.integer())
                                .executes(ctx -> adminUnclaim(ctx.getSource(),
                                    IntegerArgumentType.getInteger(ctx, "x"),
                                    IntegerArgumentType.getInteger(ctx, "z")))))))
        );

        // Separate Befehle
        dispatcher.register(Commands.literal("unclaim").executes(ctx -> unclaimCurrent(ctx.getSource())));
        dispatcher.register(Commands.literal("claimlist").executes(ctx -> listClaims(ctx.getSource())));
        dispatcher.register(Commands.literal("claiminfo").executes(ctx -> infoChunk(ctx.getSource())));

        dispatcher.register(Commands.literal("trust")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> trustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));

        dispatcher.register(Commands.literal("trustall")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> trustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));

        dispatcher.register(Commands.literal("untrust")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> untrustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));

        dispatcher.register(Commands.literal("untrustall")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> untrustPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));

        dispatcher.register(Commands.literal("trustlist").executes(ctx -> trustList(ctx.getSource())));

        // Takes chunk coordinates, not block coordinates, for example chunk 3 covers blocks 48 to
        // 63. It acts in the dimension of the level the command source is in.
        dispatcher.register(Commands.literal("claimadminunclaim").requires(src -> src.hasPermission(2))
            .then(Commands.argument("x", IntegerArgumentType.integer())
                .then(Commands.argument("z", IntegerArgumentType.integer())
                    .executes(ctx -> adminUnclaim(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "x"),
                        IntegerArgumentType.getInteger(ctx, "z"))))));

        // Spawn claims are managed only through this root. Plain spawnclaim marks the current
        // chunk, and remove and list are subcommands under it.
        dispatcher.register(Commands.literal("spawnclaim").requires(s -> s.hasPermission(2))
            .executes(ctx -> spawnClaim(ctx.getSource()))
            .then(Commands.literal("remove").executes(ctx -> spawnUnclaim(ctx.getSource())))
            .then(Commands.literal("list").executes(ctx -> spawnClaimList(ctx.getSource()))));
    }

    /**
     * Claims the chunk that holds the player's block position. ChunkPos divides block coordinates
     * by 16 and rounds down, so block x = -1 gives chunk -1 and block x = 31 gives chunk 1.
     */
    private static int claimCurrent(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager manager = ClaimManager.getInstance();

            // An existing claim is never overwritten. The reply only tells the caller whether they
            // already own the chunk or who does.
            if (manager.isClaimed(dim, chunk)) {
                UUID owner = manager.getOwner(dim, chunk);
                if (player.getUUID().equals(owner)) {
                    send(player, ChatFormatting.YELLOW, "Du besitzt diesen Chunk bereits.");
                } else {
                    send(player, ChatFormatting.RED, "Dieser Chunk gehört bereits " + resolveName(source, owner) + ".");
                }
                return 0;
            }

            manager.claim(dim, chunk, player.getUUID());
            // Saving follows every successful change, so data does not depend only on the save at
            // server stop.
            manager.save(source.getServer());
            player.sendSystemMessage(prefix()
                .append(Component.literal("Chunk ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(" erfolgreich geclaimt.").withStyle(ChatFormatting.GREEN)));

            // Shows the player the border of the chunk they just claimed, drawn in the own-claim
            // style.
            ClaimProtectionEvents.showChunkOutline(player, chunk, ClaimProtectionEvents.ClaimKind.OWN);
            
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    private static int unclaimCurrent(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager manager = ClaimManager.getInstance();

            // The ownership check happens inside unclaim. A false result is reported as "not your
            // chunk", and nothing is saved.
            if (!manager.unclaim(dim, chunk, player.getUUID())) {
                send(player, ChatFormatting.RED, "Du besitzt diesen Chunk nicht.");
                return 0;
            }

            manager.save(source.getServer());
            player.sendSystemMessage(prefix()
                .append(Component.literal("Chunk ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" wurde freigegeben.").withStyle(ChatFormatting.YELLOW)));
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Shows the caller every claim the manager returns for their UUID. Each line shows that
     * claim's dimension and chunk coordinates, after a header with the count. An empty list still
     * counts as success.
     */
    private static int listClaims(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            List<ClaimManager.ClaimEntry> claims = ClaimManager.getInstance().getClaimsOf(player.getUUID());

            if (claims.isEmpty()) {
                send(player, ChatFormatting.GRAY, "Du hast aktuell keine Claims.");
                return 1;
            }

            player.sendSystemMessage(prefix()
                .append(Component.literal("Deine Claims ").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal("(" + claims.size() + ")").withStyle(ChatFormatting.WHITE)));

            for (ClaimManager.ClaimEntry entry : claims) {
                player.sendSystemMessage(Component.literal("• ").withStyle(ChatFormatting.DARK_AQUA)
                    .append(Component.literal(entry.dimension()).withStyle(ChatFormatting.BLUE))
                    .append(Component.literal(" @ ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal("(" + entry.chunkX() + ", " + entry.chunkZ() + ")")
                        .withStyle(ChatFormatting.AQUA)));
            }
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    private static int infoChunk(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager manager = ClaimManager.getInstance();

            // Spawn claims are checked first. A spawn-claim chunk is reported as such, and the
            // owner lookup below is skipped.
            if (manager.isSpawnClaim(dim, chunk)) {
                player.sendSystemMessage(prefix()
                    .append(Component.literal("Spawn-Claim ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .append(Component.literal("bei ").withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.GOLD)));
                return 1;
            }

            if (!manager.isClaimed(dim, chunk)) {
                send(player, ChatFormatting.GRAY, "Dieser Chunk ist nicht geclaimt.");
                return 1;
            }

            UUID owner = manager.getOwner(dim, chunk);
            // A null owner is shown under a fixed placeholder name. isMine is then false, because
            // equals(null) returns false.
            String ownerName = owner == null ? "Unbekannt" : resolveName(source, owner);
            boolean isMine = player.getUUID().equals(owner);

            player.sendSystemMessage(prefix()
                .append(Component.literal(isMine ? "Dein Claim " : "Fremder Claim ")
                    .withStyle(isMine ? ChatFormatting.AQUA : ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("• ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(ownerName).withStyle(isMine ? ChatFormatting.BLUE : ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.WHITE)));
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Removes a claim no matter who owns it, using the chunk coordinates from the command in the
     * source level's dimension. It needs no player, so it also works from the console. Passing
     * true to sendSuccess also sends the message to other operators.
     */
    private static int adminUnclaim(CommandSourceStack source, int x, int z) {
        String dim = ClaimProtectionEvents.dimKey(source.getLevel());
        if (!ClaimManager.getInstance().forceUnclaim(dim, new ChunkPos(x, z))) {
            source.sendFailure(Component.literal("Dieser Chunk war nicht geclaimt."));
            return 0;
        }
        ClaimManager.getInstance().save(source.getServer());
        source.sendSuccess(() -> Component.literal("Chunk (" + x + ", " + z + ") wurde freigegeben."), true);
        return 1;
    }

    /**
     * Trust is stored against the caller's UUID and not against a chunk, so it covers all of the
     * caller's claims. Trusting yourself is refused before anything changes. The target comes from
     * an entity selector for a player, so it is an online player and can be told about the change
     * straight away.
     */
    private static int trustPlayer(CommandSourceStack source, ServerPlayer target) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            if (player.getUUID().equals(target.getUUID())) {
                send(player, ChatFormatting.RED, "Du kannst dir nicht selbst vertrauen.");
                return 0;
            }

            ClaimManager.getInstance().trust(player.getUUID(), target.getUUID());
            ClaimManager.getInstance().save(source.getServer());

            player.sendSystemMessage(prefix()
                .append(Component.literal(target.getName().getString()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(" darf jetzt in deinen Claims bauen.").withStyle(ChatFormatting.GREEN)));

            target.sendSystemMessage(prefix()
                .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(" hat dich für seine Claims freigeschaltet.").withStyle(ChatFormatting.GREEN)));
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Removes the target from the caller's trusted set and saves. The result of untrust is not
     * checked, so both players get the messages whether or not the target was trusted before.
     */
    private static int untrustPlayer(CommandSourceStack source, ServerPlayer target) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ClaimManager.getInstance().untrust(player.getUUID(), target.getUUID());
            ClaimManager.getInstance().save(source.getServer());

            player.sendSystemMessage(prefix()
                .append(Component.literal(target.getName().getString()).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" hat keinen Zugang mehr.").withStyle(ChatFormatting.YELLOW)));

            target.sendSystemMessage(prefix()
                .append(Component.literal(player.getName().getString()).withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal(" hat deinen Claim-Zugang entfernt.").withStyle(ChatFormatting.RED)));
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Each trusted UUID is turned into a name one by one, so offline players fall back to the
     * profile cache and then to the raw UUID text.
     */
    private static int trustList(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            Set<UUID> trusted = ClaimManager.getInstance().getTrustedPlayers(player.getUUID());

            if (trusted.isEmpty()) {
                send(player, ChatFormatting.GRAY, "Du hast aktuell niemanden freigeschaltet.");
                return 1;
            }

            player.sendSystemMessage(prefix().append(Component.literal("Freigeschaltete Spieler")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));

            for (UUID uuid : trusted) {
                player.sendSystemMessage(Component.literal("• ").withStyle(ChatFormatting.DARK_AQUA)
                    .append(Component.literal(resolveName(source, uuid)).withStyle(ChatFormatting.BLUE)));
            }
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Marks the player's current chunk as a spawn claim. A false result from addSpawnClaim means
     * the chunk is already one, and nothing is saved.
     */
    private static int spawnClaim(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager manager = ClaimManager.getInstance();

            if (!manager.addSpawnClaim(dim, chunk)) {
                send(player, ChatFormatting.YELLOW, "Dieser Chunk ist bereits ein Spawn-Claim.");
                return 0;
            }

            manager.save(source.getServer());
            player.sendSystemMessage(prefix()
                .append(Component.literal("Spawn-Claim gesetzt bei ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.YELLOW)));
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Works like spawnClaim in reverse. A false result from removeSpawnClaim means the chunk was
     * not a spawn claim, and no save happens.
     */
    private static int spawnUnclaim(CommandSourceStack source) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager manager = ClaimManager.getInstance();

            if (!manager.removeSpawnClaim(dim, chunk)) {
                send(player, ChatFormatting.RED, "Dieser Chunk ist kein Spawn-Claim.");
                return 0;
            }

            manager.save(source.getServer());
            player.sendSystemMessage(prefix()
                .append(Component.literal("Spawn-Claim entfernt bei ").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.GOLD)));
            return 1;
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("Nur Spieler können diesen Befehl nutzen."));
            return 0;
        }
    }

    /**
     * Needs no player, so it runs from the console as well. Each entry is printed as the string id
     * the manager returns. Passing false to sendSuccess keeps these lines from being sent to other
     * operators.
     */
    private static int spawnClaimList(CommandSourceStack source) {
        Set<String> allSpawn = ClaimManager.getInstance().getAllSpawnClaims();
        if (allSpawn.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Keine Spawn-Claims vorhanden."), false);
            return 1;
        }
        source.sendSuccess(() -> Component.literal("Spawn-Claims:"), false);
        for (String id : allSpawn) {
            source.sendSuccess(() -> Component.literal("- " + id), false);
        }
        return 1;
    }

    /**
     * Uses the online player's current name first, then the name from the server's cached game
     * profile, and finally the UUID text. It always returns some string.
     */
    private static String resolveName(CommandSourceStack source, UUID uuid) {
        ServerPlayer online = source.getServer().getPlayerList().getPlayer(uuid);
        if (online != null) return online.getName().getString();

        return source.getServer().getProfileCache().get(uuid)
            .map(profile -> profile.getName())
            .orElse(uuid.toString());
    }

    /**
     * Short form for a one-colour message after the shared prefix.
     */
    private static void send(ServerPlayer player, ChatFormatting color, String text) {
        player.sendSystemMessage(prefix().append(Component.literal(text).withStyle(color)));
    }

    /**
     * Builds a new mutable component on each call. Callers append to the result, so reusing one
     * instance would pile text up across messages.
     */
    private static MutableComponent prefix() {
        return Component.literal("[")
            .withStyle(ChatFormatting.DARK_GRAY)
            .append(Component.literal("ChunkClaim").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
            .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
    }
}
