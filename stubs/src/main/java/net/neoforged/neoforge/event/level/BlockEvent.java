// Stand-in for NeoForge's BlockEvent and the block events Chunk Claim handles.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    /** A player breaks the block at pos, whose state is state. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** An entity places state at pos. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, Entity entity) {
            super(level, pos, placed);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    /** A tool turns state into finalState; a simulated use only asks what would happen. */
    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;
        private final BlockState finalState;
        private final boolean simulated;

        public BlockToolModificationEvent(Level level, BlockPos pos, BlockState state, Player player,
                                          BlockState finalState, boolean simulated) {
            super(level, pos, state);
            this.player = player;
            this.finalState = finalState;
            this.simulated = simulated;
        }

        public Player getPlayer() { return player; }
        public BlockState getFinalState() { return finalState; }
        public boolean isSimulated() { return simulated; }
    }

    /** Fluid at liquidPos spreads into pos. */
    public static class FluidPlaceBlockEvent extends BlockEvent implements ICancellableEvent {
        private final BlockPos liquidPos;

        /**
         * Here getState is the spreading fluid's state; NeoForge's getState is the block now at
         * pos, with the new state from getNewState.
         */
        public FluidPlaceBlockEvent(Level level, BlockPos pos, BlockPos liquidPos, BlockState state) {
            super(level, pos, state);
            this.liquidPos = liquidPos;
        }

        public BlockPos getLiquidPos() { return liquidPos; }
    }
}
