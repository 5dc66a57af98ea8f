// Stand-in for NeoForge's LevelTickEvent: Post follows each tick of a level.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    private final Level level;
    private final boolean hasTime;

    protected LevelTickEvent(Level level, boolean hasTime) {
        this.level = level;
        this.hasTime = hasTime;
    }

    public Level getLevel() { return level; }
    /** Whether the level advanced its time on this tick. */
    public boolean hasTime() { return hasTime; }

    public static class Post extends LevelTickEvent {
        public Post(Level level, boolean hasTime) {
            super(level, hasTime);
        }
    }
}
