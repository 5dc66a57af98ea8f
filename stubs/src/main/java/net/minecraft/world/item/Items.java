// Stand-in for Minecraft's Items: buckets, a stick and an axe; every block of Blocks has its block item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private static final Map<String, Item> BY_NAME = new HashMap<>();
    public static final Item BUCKET = register("bucket", new BucketItem());
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem());
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem());
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket", new BucketItem());
    public static final Item STICK = register("stick", new Item());
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item());

    private Items() {}

    private static Item register(String name, Item item) {
        BY_NAME.put(name, item);
        return item;
    }

    /** The item of that name; an unknown name fails. */
    public static Item byName(String name) {
        return BY_NAME.computeIfAbsent(name, n -> new BlockItem(Blocks.byName(n)));
    }
}
