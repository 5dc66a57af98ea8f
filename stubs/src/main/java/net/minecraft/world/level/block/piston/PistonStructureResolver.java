// Stand-in for Minecraft's PistonStructureResolver: the blocks a piston pushes and those it destroys.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PistonStructureResolver {
    private static final int MAX_PUSH = 12;
    private final Level level;
    private final BlockPos start;
    private final Direction pushDirection;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    /** Extending pushes from the block in front; retracting pulls the block in front of the head back. */
    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
        this.level = level;
        this.start = extending ? pistonPos.relative(facing) : pistonPos.relative(facing).relative(facing);
        this.pushDirection = extending ? facing : facing.getOpposite();
        this.extending = extending;
    }

    /** Collects the line from the start up to air; fluids and replaceable blocks are destroyed when extending. */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        BlockPos pos = start;
        // Only a straight line is followed; Minecraft also drags blocks stuck to slime or honey.
        while (true) {
            BlockState state = level.getBlockState(pos);
            if (state.is(net.minecraft.world.level.block.Blocks.AIR)) return true;
            if (!state.getFluidState().isEmpty() || state.canBeReplaced()) {
                if (extending) toDestroy.add(pos);
                return true;
            }
            if (state.getDestroySpeed(level, pos) < 0 || toPush.size() == MAX_PUSH) return false;
            toPush.add(pos);
            pos = pos.relative(pushDirection);
        }
    }

    public List<BlockPos> getToPush() { return toPush; }
    public List<BlockPos> getToDestroy() { return toDestroy; }
}
