// Stand-in for NeoForge's CreateFluidSourceEvent: may a fluid source form at pos.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public class CreateFluidSourceEvent extends BlockEvent {
    /**
     * Starts true for any fluid; NeoForge starts from vanilla's result.
     */
    private boolean canConvert = true;

    public CreateFluidSourceEvent(Level level, BlockPos pos, BlockState state) {
        super(level, pos, state);
    }

    public boolean canConvert() { return canConvert; }
    public void setCanConvert(boolean canConvert) { this.canConvert = canConvert; }
}
