// Stand-in for Forge's BlockEvent.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class BlockEvent {
    private BlockEvent() {
    }

    /**
     * Carries no player, unlike Forge's BreakEvent.
     */
    public record BreakEvent(Level getLevel, BlockPos getPos, BlockState getState) {
        public static final CancellableEventBus<BreakEvent> BUS = new CancellableEventBus<>();
    }
}
