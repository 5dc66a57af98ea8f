// Stand-in for Minecraft's FluidState: no fluid, a source, or flowing fluid, with its amount (a source has 8).
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty, boolean isSource, int getAmount) {
    public static final FluidState EMPTY = new FluidState(true, false, 0);
    public static final FluidState SOURCE = new FluidState(false, true, 8);
    public static final FluidState FLOWING = new FluidState(false, false, 7);
}
