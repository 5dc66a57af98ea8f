/*
 * Enforces chunk claims on the server by handling NeoForge events and cancelling or trimming any
 * action that would change blocks in a protected chunk for a player who is not allowed there. Each
 * handler turns a block position into a ChunkPos and asks the ClaimManager singleton about it,
 * using the dimension string from dimKey. Spawn chunks need permission level 2; other claims allow
 * only the owner and players the owner trusts. Fluid may not cross between protection zones:
 * onFluidPlace blocks new flow, and the tick cleanup removes flowing fluid fed from another zone
 * at the border of claimed and spawn chunks. Two per-player maps remember each player's last chunk
 * and last shown title, so a title is sent only when the player's zone changes.
 */
package com.example.chunkclaim.events;

import com.example.chunkclaim.data.ClaimManager;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.level.block.CreateFluidSourceEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Both per-player maps are instance fields and the handlers are instance methods, so the title
 * caching works only inside the one instance that receives the events.
 */
public final class ClaimProtectionEvents {

    /**
     * Because game time modulo 1 is always 0, the border scan runs on every level tick.
     */
    private static final int FLUID_CLEANUP_INTERVAL = 1;
    /**
     * A missing entry reads as null, which never equals a ChunkPos, so the first tick with no
     * entry always refreshes the title.
     */
    private final Map<UUID, ChunkPos> lastChunkByPlayer = new HashMap<>();
    /**
     * This map is kept when the player changes dimension, so arriving in a zone of the same kind
     * and owner name shows no new title.
     */
    private final Map<UUID, DisplayState> lastDisplayStateByPlayer = new HashMap<>();

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server-side levels and players are checked; client-side events pass through
        // unchanged.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (isDenied(level, event.getPos(), player)) {
            event.setCanceled(true);
            // Blocks with a destroy speed of 0 or less are still protected, but no message is sent
            // for them.
            if (shouldNotifyBlockedBreak(level, event.getPos(), event.getState())) {
                sendDenied(player);
            }
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (isDenied(level, event.getPos(), player)) {
            event.setCanceled(true);
            sendDenied(player);
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only block items and buckets are checked here, so other right-click uses, such as an
        // empty hand, are not cancelled by this handler.
        if (!isActualPlacementAttempt(event.getItemStack())) return;

        // A replaceable clicked block is the target itself; otherwise the block next to the
        // clicked face is the target. For example, clicking the top of stone at (10,64,10) targets
        // (10,65,10).
        BlockPos targetPos = getPlacementTargetPos(level, event.getPos(), event.getHitVec().getDirection());

        // canUseFluidAt returns the inverse of isDenied in each case, and the early return keeps a
        // bucket from being checked twice.
        if (event.getItemStack().getItem() instanceof BucketItem) {
            if (!canUseFluidAt(level, targetPos, player)) {
                event.setCanceled(true);
                sendDenied(player);
            }
            return;
        }

        if (isDenied(level, targetPos, player)) {
            event.setCanceled(true);
            sendDenied(player);
        }
    }

    @SubscribeEvent
    public void onFillBucket(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack stack = player.getItemInHand(event.getHand());
        // Filled buckets and the empty bucket, which picks up fluid, are handled; other items fall through.
        if (stack.getItem() != Items.BUCKET && stack.getItem() != Items.WATER_BUCKET && stack.getItem() != Items.LAVA_BUCKET && stack.getItem() != Items.POWDER_SNOW_BUCKET) {
            return;
        }

        // The chunk is taken from the player's own position, not from a clicked block.
        ChunkPos chunk = new ChunkPos(player.blockPosition());
        String dim = dimKey(level);
        ClaimManager mgr = ClaimManager.getInstance();

        // A spawn-chunk refusal is silent here; no denial message is sent.
        if (mgr.isSpawnClaim(dim, chunk) && !player.hasPermissions(2)) {
            event.setCanceled(true);
            return;
        }

        if (mgr.isClaimed(dim, chunk) && !mgr.isOwner(dim, chunk, player.getUUID())) {
            UUID owner = mgr.getOwner(dim, chunk);
            // A claimed chunk with no known owner refuses everyone except its owner check, which
            // has already failed.
            if (owner == null || !mgr.isTrusted(owner, player.getUUID())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void onToolModify(BlockEvent.BlockToolModificationEvent event) {
        // Simulated calls only ask whether a tool would change the block, so they are not
        // cancelled and no message is sent.
        if (event.isSimulated()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // If the tool leaves no new state, or the same state, nothing in the world changes and
        // there is nothing to protect.
        if (event.getFinalState() == null || event.getFinalState().equals(event.getState())) return;

        if (isDenied(level, event.getPos(), player)) {
            event.setCanceled(true);
            sendDenied(player);
        }
    }

    @SubscribeEvent
    public void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        String dim = dimKey(level);
        // getLiquidPos is the fluid block doing the flowing, and getPos is the block it would
        // place, which may lie in the next chunk.
        ChunkPos sourceChunk = new ChunkPos(event.getLiquidPos());
        ChunkPos targetChunk = new ChunkPos(event.getPos());
        ClaimManager mgr = ClaimManager.getInstance();

        // Fluid may spread inside the spawn zone, but fluid coming from outside it is stopped.
        if (mgr.isSpawnClaim(dim, targetChunk)) {
            if (protectionKey(dim, sourceChunk) != protectionKey(dim, targetChunk)) {
                event.setCanceled(true);
            }
            return;
        }

        // An unclaimed target takes fluid from any zone, including from claims.
        if (!mgr.isClaimed(dim, targetChunk)) {
            return;
        }

        // Fluid may flow between chunks of the same owner only. For example, water in owner A's
        // chunk is stopped at the edge of owner B's chunk because their keys differ.
        if (protectionKey(dim, sourceChunk) != protectionKey(dim, targetChunk)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onFluidSourceCreate(CreateFluidSourceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // This stops two neighbouring sources from forming a new source in any claimed or spawn
        // chunk, whoever placed them.
        if (isProtected(level, event.getPos())) {
            event.setCanConvert(false);
        }
    }

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!event.hasTime()) return;
        // With an interval of n, the cleanup runs on ticks where game time is a multiple of n.
        if (level.getGameTime() % FLUID_CLEANUP_INTERVAL != 0L) return;
        cleanupFluidBorders(level);
    }

    @SubscribeEvent
    public void onPistonMove(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        PistonStructureResolver structure = event.getStructureHelper();
        // resolve() fills the push and destroy lists; if it fails, the piston does not move, so
        // there is nothing to check.
        if (structure == null || !structure.resolve()) {
            return;
        }

        String dimension = dimKey(level);
        // Every pushed block is checked, so a piston inside a claim cannot move blocks across a
        // zone edge, and a piston outside cannot move them in.
        // A retracting sticky piston pulls its blocks against the direction it faces.
        Direction moveDirection = event.getPistonMoveType().isExtend
                ? event.getDirection() : event.getDirection().getOpposite();
        // For example, a block at x=15 pushed east ends at x=16, which is in the next chunk, so
        // the zones of the two chunks are compared.
        for (BlockPos movedPos : structure.getToPush()) {
            BlockPos destination = movedPos.relative(moveDirection);
            if (crossesClaimBoundary(dimension, movedPos, destination)) {
                event.setCanceled(true);
                return;
            }
        }

        // Blocks the piston would break count as changes, so any break inside a protected chunk
        // cancels the move, wherever the piston stands.
        for (BlockPos destroyedPos : structure.getToDestroy()) {
            if (isProtected(level, destroyedPos)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(attacker.level() instanceof ServerLevel level)) return;

        // Only player-versus-player hits are checked. A hit is cancelled if either the attacker or
        // the target stands in a spawn chunk.
        if (isSpawnProtected(level, attacker.blockPosition()) || isSpawnProtected(level, target.blockPosition())) {
            event.setCanceled(true);
            attacker.sendSystemMessage(prefix().append(
                    Component.literal("Im Spawn-Claim ist PvP deaktiviert.").withStyle(ChatFormatting.RED)));
        }
    }

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        String dimension = dimKey(level);
        // Dropping positions from the list keeps the explosion itself but leaves those blocks
        // standing; affected entities are not filtered here.
        event.getAffectedBlocks().removeIf(pos -> {
            ChunkPos chunk = new ChunkPos(pos);
            return ClaimManager.getInstance().isClaimed(dimension, chunk)
                    || ClaimManager.getInstance().isSpawnClaim(dimension, chunk);
        });
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        ChunkPos currentChunk = new ChunkPos(player.blockPosition());
        ChunkPos lastChunk = lastChunkByPlayer.get(player.getUUID());
        // On most ticks the player stays in the same chunk and the handler stops here; only a
        // chunk change reaches updateClaimState.
        if (currentChunk.equals(lastChunk)) return;

        lastChunkByPlayer.put(player.getUUID(), currentChunk);
        updateClaimState(player, level, currentChunk);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Forgetting the player makes the first tick after the next join count as a change again.
        lastChunkByPlayer.remove(event.getEntity().getUUID());
        // Removing the display state as well means the first zone after the next join always shows
        // its title.
        lastDisplayStateByPlayer.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The same chunk coordinates in another dimension are another chunk.
        lastChunkByPlayer.remove(event.getEntity().getUUID());
    }

    /**
     * Chooses one of four zone kinds in a fixed order: spawn, wilderness, own, then other. Because
     * spawn is checked first, a spawn chunk shows the spawn title even if it is also claimed.
     */
    private void updateClaimState(ServerPlayer player, ServerLevel level, ChunkPos chunk) {
        ClaimManager manager = ClaimManager.getInstance();
        String dimension = dimKey(level);

        if (manager.isSpawnClaim(dimension, chunk)) {
            DisplayState newState = new DisplayState(ClaimKind.SPAWN, "Spawn");
            sendStateIfChanged(player, newState,
                    Component.literal("✦ Spawn").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    Component.literal("Geschützter Bereich").withStyle(ChatFormatting.YELLOW));
            return;
        }

        if (!manager.isClaimed(dimension, chunk)) {
            DisplayState newState = new DisplayState(ClaimKind.WILDERNESS, "");
            sendStateIfChanged(player, newState,
                    Component.literal("✧ Wildnis").withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD),
                    Component.literal("Frei zum Bauen").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }

        UUID owner = manager.getOwner(dimension, chunk);
        // The name is looked up on each chunk change that lands in a claim, before any check on
        // whether the title has changed.
        String ownerName = resolveOwnerName(player, owner);

        if (owner != null && owner.equals(player.getUUID())) {
            DisplayState newState = new DisplayState(ClaimKind.OWN, ownerName);
            sendStateIfChanged(player, newState,
                    Component.literal("◆ Dein Claim").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                    Component.literal("Besitzer: " + ownerName).withStyle(ChatFormatting.BLUE));
            return;
        }

        // A claimed chunk whose owner is null ends up here, with the placeholder name from
        // resolveOwnerName.
        DisplayState newState = new DisplayState(ClaimKind.OTHER, ownerName);
        sendStateIfChanged(player, newState,
                Component.literal("■ Fremder Claim").withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                Component.literal("Besitzer: " + ownerName).withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    /**
     * Returns true when the player may not change blocks at pos. Spawn requires permission level
     * 2; unclaimed chunks are open; the owner is allowed; anyone else needs the owner's trust.
     */
    private boolean isDenied(ServerLevel level, BlockPos pos, ServerPlayer player) {
        String dimension = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager manager = ClaimManager.getInstance();
        if (manager.isSpawnClaim(dimension, chunk)) {
            return !player.hasPermissions(2);
        }
        // In unclaimed chunks, even ordinary players are allowed.
        if (!manager.isClaimed(dimension, chunk)) return false;
        if (manager.isOwner(dimension, chunk, player.getUUID())) return false;

        UUID owner = manager.getOwner(dimension, chunk);
        return owner == null || !manager.isTrusted(owner, player.getUUID());
    }

    /**
     * Answers the same questions as isDenied for each case, but returns allow rather than deny.
     */
    private boolean canUseFluidAt(ServerLevel level, BlockPos pos, ServerPlayer player) {
        String dimension = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager manager = ClaimManager.getInstance();

        if (manager.isSpawnClaim(dimension, chunk)) {
            return player.hasPermissions(2);
        }

        if (!manager.isClaimed(dimension, chunk)) {
            return true;
        }

        if (manager.isOwner(dimension, chunk, player.getUUID())) {
            return true;
        }

        UUID owner = manager.getOwner(dimension, chunk);
        return owner != null && manager.isTrusted(owner, player.getUUID());
    }

    private void cleanupFluidBorders(ServerLevel level) {
        ClaimManager manager = ClaimManager.getInstance();
        String dimension = dimKey(level);

        // Each run visits every claim and every spawn chunk in this dimension, so the cost grows
        // with the number of protected chunks.
        for (ClaimManager.ClaimEntry entry : manager.getClaimsInDimension(dimension)) {
            cleanupChunkBorder(level, entry.pos());
        }

        for (ChunkPos spawnChunk : manager.getSpawnClaimsInDimension(dimension)) {
            cleanupChunkBorder(level, spawnChunk);
        }
    }

    private void cleanupChunkBorder(ServerLevel level, ChunkPos protectedChunk) {
        // Unloaded chunks are skipped, so the scan never reads blocks in a chunk that is not
        // loaded.
        if (!level.hasChunk(protectedChunk.x, protectedChunk.z)) return;

        // The maximum build height is exclusive, which matches the y < maxY loop below.
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight();
        int minX = protectedChunk.getMinBlockX();
        int maxX = protectedChunk.getMaxBlockX();
        int minZ = protectedChunk.getMinBlockZ();
        int maxZ = protectedChunk.getMaxBlockZ();

        // Walk the edge column of each horizontal side and compare it with the neighbouring block outside
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int offset = 0; offset < 16; offset++) {
                // For EAST the axis is X, so x is fixed at maxX and z runs along the edge. In
                // chunk 0 this pairs x=15 inside with x=16 outside.
                int x = direction.getAxis() == Direction.Axis.X
                        ? (direction == Direction.WEST ? minX : maxX)
                        : minX + offset;
                int z = direction.getAxis() == Direction.Axis.Z
                        ? (direction == Direction.NORTH ? minZ : maxZ)
                        : minZ + offset;

                // Each chunk checks 4 sides × 16 columns × the build height; with a height of 384
                // that is 24,576 block pairs.
                for (int y = minY; y < maxY; y++) {
                    BlockPos insidePos = new BlockPos(x, y, z);
                    BlockPos outsidePos = insidePos.relative(direction);
                    clearIntrudingFluid(level, insidePos, outsidePos);
                }
            }
        }
    }

    // Removes flowing fluid on the inside edge when it is fed from a chunk with a different protection
    private void clearIntrudingFluid(ServerLevel level, BlockPos insidePos, BlockPos outsidePos) {
        FluidState insideFluid = level.getFluidState(insidePos);
        if (insideFluid.isEmpty()) return;
        // Source blocks are always kept; only flowing fluid can be removed.
        if (insideFluid.isSource()) return;

        FluidState outsideFluid = level.getFluidState(outsidePos);
        // Fluid is fed only by a neighbour with a greater amount; otherwise the inside fluid feeds the
        // outside or neither feeds the other.
        if (outsideFluid.isEmpty() || outsideFluid.getAmount() <= insideFluid.getAmount()) return;

        String dimension = dimKey(level);
        // Fluid within one zone, including across chunks of the same owner, is left to flow
        // normally.
        if (protectionKey(dimension, new ChunkPos(insidePos)) == protectionKey(dimension, new ChunkPos(outsidePos))) {
            return;
        }

        // Flag 3 updates neighbours and sends the change to clients. For example, outside amount 7
        // against inside amount 6 clears the inside block.
        level.setBlock(insidePos, Blocks.AIR.defaultBlockState(), 3);
    }

    private void sendDenied(Player player) {
        player.sendSystemMessage(prefix().append(Component.literal("Dieser Bereich ist geschützt.")
                .withStyle(ChatFormatting.RED)));
    }

    private boolean shouldNotifyBlockedBreak(ServerLevel level, BlockPos pos, BlockState state) {
        // Unbreakable blocks report -1 and instant-break blocks report 0, so neither triggers a
        // message.
        return state.getDestroySpeed(level, pos) > 0.0F;
    }

    /**
     * Empty stacks are excluded before the item type is checked.
     */
    private boolean isActualPlacementAttempt(ItemStack stack) {
        return !stack.isEmpty()
                && (stack.getItem() instanceof BlockItem || stack.getItem() instanceof BucketItem);
    }

    private BlockPos getPlacementTargetPos(ServerLevel level, BlockPos clickedPos, Direction face) {
        // Replaceable blocks, such as tall grass, are overwritten in place, so the clicked
        // position itself is the one checked.
        if (level.getBlockState(clickedPos).canBeReplaced()) {
            return clickedPos;
        }
        return clickedPos.relative(face);
    }

    private void sendStateIfChanged(ServerPlayer player, DisplayState newState,
                                    Component title, Component subtitle) {
        DisplayState oldState = lastDisplayStateByPlayer.get(player.getUUID());
        // Records compare kind and ownerName. A null old state never matches, so the first zone is
        // always shown.
        if (newState.equals(oldState)) return;
        lastDisplayStateByPlayer.put(player.getUUID(), newState);
        sendTitle(player, title, subtitle);
    }

    private void sendTitle(ServerPlayer player, Component title, Component subtitle) {
        // The timing packet goes first: fade-in 5, stay 30 and fade-out 10, all in ticks.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 30, 10));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
    }

    /**
     * Looks up the name in this order: null gives a placeholder, then the player themself, then an
     * online player, then the server's profile cache, and finally the UUID as text.
     */
    private static String resolveOwnerName(ServerPlayer player, UUID owner) {
        if (owner == null) return "Unbekannt";
        if (owner.equals(player.getUUID())) return player.getName().getString();

        ServerPlayer onlineOwner = player.getServer().getPlayerList().getPlayer(owner);
        if (onlineOwner != null) return onlineOwner.getName().getString();

        return player.getServer().getProfileCache()
                .get(owner)
                .map(GameProfile::getName)
                .orElse(owner.toString());
    }

    private static boolean crossesClaimBoundary(String dimension, BlockPos source, BlockPos destination) {
        ChunkPos sourceChunk = new ChunkPos(source);
        ChunkPos destinationChunk = new ChunkPos(destination);
        // Moving within one chunk never crosses a boundary, so the lookups are skipped.
        if (sourceChunk.equals(destinationChunk)) return false;
        return protectionKey(dimension, sourceChunk) != protectionKey(dimension, destinationChunk);
    }

    // Chunks with the same key belong to the same protection zone (spawn, an owner, or unclaimed)
    private static int protectionKey(String dimension, ChunkPos chunk) {
        ClaimManager manager = ClaimManager.getInstance();

        if (manager.isSpawnClaim(dimension, chunk)) {
            // Spawn, unclaimed (0) and each owner (the UUID hash) give separate keys, so two
            // chunks are compared by zone rather than by chunk.
            return Integer.MIN_VALUE;
        }

        UUID owner = manager.getOwner(dimension, chunk);
        return owner == null ? 0 : owner.hashCode();
    }

    /**
     * Player-independent: any spawn or claimed chunk counts, even for its owner.
     */
    private static boolean isProtected(ServerLevel level, BlockPos pos) {
        ClaimManager manager = ClaimManager.getInstance();
        String dimension = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        return manager.isSpawnClaim(dimension, chunk) || manager.isClaimed(dimension, chunk);
    }

    private static boolean isSpawnProtected(ServerLevel level, BlockPos pos) {
        return ClaimManager.getInstance().isSpawnClaim(dimKey(level), new ChunkPos(pos));
    }

    private static MutableComponent prefix() {
        return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("ChunkClaim").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Draws the chunk border at head height with particles sent only to this player. The max edges
     * are shifted by one so the line lies on the border. For chunk 0 that is x from 0 to 16, with
     * offsets 0 to 16 in steps of 2, giving 9 points per side.
     */
    public static void showChunkOutline(ServerPlayer player, ChunkPos chunk, ClaimKind kind) {
        if (!(player.level() instanceof ServerLevel level)) return;
        double y = player.getY() + 1.2;

        int minX = chunk.getMinBlockX();
        int minZ = chunk.getMinBlockZ();
        int maxX = chunk.getMaxBlockX() + 1;
        int maxZ = chunk.getMaxBlockZ() + 1;

        for (int offset = 0; offset <= 16; offset += 2) {
            spawnOutlineParticle(player, level, minX + offset, y, minZ, kind);
            spawnOutlineParticle(player, level, minX + offset, y, maxZ, kind);
            spawnOutlineParticle(player, level, minX, y, minZ + offset, kind);
            spawnOutlineParticle(player, level, maxX, y, minZ + offset, kind);
        }
    }

    private static void spawnOutlineParticle(ServerPlayer player, ServerLevel level, double x, double y, double z, ClaimKind kind) {
        switch (kind) {
            // Each call sends one particle with the limit override on, centred on the block;
            // WILDERNESS draws nothing.
            case OWN -> level.sendParticles(player, ParticleTypes.END_ROD, true, x + 0.5, y, z + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
            case OTHER -> level.sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, x + 0.5, y, z + 0.5, 1, 0.0, 0.02, 0.0, 0.0);
            case SPAWN -> level.sendParticles(player, ParticleTypes.TOTEM_OF_UNDYING, true, x + 0.5, y, z + 0.5, 1, 0.0, 0.02, 0.0, 0.0);
            default -> {
            }
        }
    }

    /**
     * Returns the dimension's resource location as text, such as minecraft:overworld, which is
     * used as the ClaimManager dimension key.
     */
    public static String dimKey(ServerLevel level) {
        return level.dimension().location().toString();
    }

    /**
     * Zone categories used for titles and outline particles.
     */
    public enum ClaimKind { WILDERNESS, OWN, OTHER, SPAWN }

    /**
     * Its record equality decides whether a new title is sent.
     */
    private record DisplayState(ClaimKind kind, String ownerName) {}
}
