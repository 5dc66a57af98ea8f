// Stand-in for NeoForge's PistonEvent: Pre is posted before the piston at pos, facing direction, extends or retracts.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PistonEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final Direction direction;
    private final PistonMoveType moveType;

    protected PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        this.level = level;
        this.pos = pos;
        this.direction = direction;
        this.moveType = moveType;
    }

    public Level getLevel() { return level; }
    public Direction getDirection() { return direction; }
    public PistonMoveType getPistonMoveType() { return moveType; }

    public PistonStructureResolver getStructureHelper() {
        return new PistonStructureResolver(level, pos, direction, moveType.isExtend);
    }

    public enum PistonMoveType {
        EXTEND(true), RETRACT(false);

        public final boolean isExtend;

        PistonMoveType(boolean isExtend) {
            this.isExtend = isExtend;
        }
    }

    public static class Pre extends PistonEvent implements ICancellableEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }
}
