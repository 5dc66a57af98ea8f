// Stand-in for Minecraft's ChatFormatting: the colours and styles Chunk Claim names. The console shows plain text.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only these members; Minecraft's enum has more.
     */
    AQUA, BLUE, BOLD, DARK_AQUA, DARK_GRAY, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED, WHITE, YELLOW
}
