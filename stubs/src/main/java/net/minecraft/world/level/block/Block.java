// Stand-in for Minecraft's Block: a name, destroy speed (0 instant, -1 unbreakable), replaceability and fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private final String name;
    private final float destroySpeed;
    private final boolean replaceable;
    private final FluidState fluid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, float destroySpeed, boolean replaceable, FluidState fluid) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.replaceable = replaceable;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float getDestroySpeed() { return destroySpeed; }
    public boolean isReplaceable() { return replaceable; }
    public FluidState getFluid() { return fluid; }

    /**
     * Gives the bare name, such as stone, where Minecraft's Block prints Block{minecraft:stone}.
     */
    @Override
    public String toString() { return name; }
}
