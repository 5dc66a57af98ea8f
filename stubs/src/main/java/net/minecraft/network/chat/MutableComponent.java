// Stand-in for Minecraft's MutableComponent: text with appended parts. Styles are accepted and not shown.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public MutableComponent append(Component part) {
        text.append(part.getString());
        return this;
    }

    /**
     * Returns the component unchanged; Minecraft's withStyle applies the formats to its style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) {
        return this;
    }

    @Override
    public String getString() { return text.toString(); }
}
