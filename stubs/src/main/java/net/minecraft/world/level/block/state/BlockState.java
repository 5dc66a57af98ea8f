// Stand-in for Minecraft's BlockState: here one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean is(Block other) { return block == other; }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.getDestroySpeed(); }
    public boolean canBeReplaced() { return block.isReplaceable(); }
    public FluidState getFluidState() { return block.getFluid(); }

    /**
     * Prints the bare block name; Minecraft prints Block{...} and any properties.
     */
    @Override
    public String toString() { return block.toString(); }
}
