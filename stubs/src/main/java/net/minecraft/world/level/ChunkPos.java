// Stand-in for Minecraft's ChunkPos: a 16x16 column of blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** Floors by 16: block 35 is in chunk 2, block -1 in chunk -1. */
    public ChunkPos(BlockPos pos) {
        this(Math.floorDiv(pos.x(), 16), Math.floorDiv(pos.z(), 16));
    }

    public int getMinBlockX() { return x * 16; }
    public int getMinBlockZ() { return z * 16; }
    public int getMaxBlockX() { return x * 16 + 15; }
    public int getMaxBlockZ() { return z * 16 + 15; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos other && other.x == x && other.z == z;
    }

    @Override
    public int hashCode() { return 31 * x + z; }

    @Override
    public String toString() { return "[" + x + ", " + z + "]"; }
}
