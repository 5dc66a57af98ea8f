// Stand-in for Minecraft's Blocks: the few blocks the console offers.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    private static final Map<String, Block> BY_NAME = new HashMap<>();
    public static final Block AIR = register("air", 0, true, FluidState.EMPTY);
    public static final Block STONE = register("stone", 1.5F, false, FluidState.EMPTY);
    public static final Block OAK_LOG = register("oak_log", 2, false, FluidState.EMPTY);
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", 2, false, FluidState.EMPTY);
    public static final Block SHORT_GRASS = register("short_grass", 0, true, FluidState.EMPTY);
    public static final Block BEDROCK = register("bedrock", -1, false, FluidState.EMPTY);
    public static final Block WATER = register("water", 100, true, FluidState.SOURCE);
    /**
     * Minecraft has no flowing water block; flowing water is the water block at a lower level,
     * here a block of its own.
     */
    public static final Block FLOWING_WATER = register("flowing_water", 100, true, FluidState.FLOWING);
    public static final Block LAVA = register("lava", 100, true, FluidState.SOURCE);

    private Blocks() {}

    private static Block register(String name, float destroySpeed, boolean replaceable, FluidState fluid) {
        Block block = new Block(name, destroySpeed, replaceable, fluid);
        BY_NAME.put(name, block);
        return block;
    }

    /** The block of that name; an unknown name fails. */
    public static Block byName(String name) {
        Block block = BY_NAME.get(name);
        if (block == null) throw new IllegalArgumentException("Unknown block " + name);
        return block;
    }
}
