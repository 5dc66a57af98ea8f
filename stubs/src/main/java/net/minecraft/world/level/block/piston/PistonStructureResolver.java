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
    private final BlockPos pistonPos;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pushDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.pushDirection = pushDirection;
    }

    /** Collects the line in front of the piston up to air; fluids and replaceable blocks are destroyed. */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        BlockPos pos = pistonPos.relative(pushDirection);
        while (true) {
            BlockState state = level.getBlockState(pos);
            if (state.is(net.minecraft.world.level.block.Blocks.AIR)) return true;
            if (!state.getFluidState().isEmpty() || state.canBeReplaced()) {
                toDestroy.add(pos);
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
