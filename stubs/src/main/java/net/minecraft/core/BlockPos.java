// Stand-in for Minecraft's BlockPos: a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.dx, y + direction.dy, z + direction.dz);
    }

    /**
     * Prints "x y z"; Minecraft prints BlockPos{x=..., y=..., z=...}.
     */
    @Override
    public String toString() { return x + " " + y + " " + z; }
}
