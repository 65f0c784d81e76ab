// Stand-in for Forge's AddFramePassEvent: collects the passes of the frame being built.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record AddFramePassEvent(Map<Identifier, FramePassManager.PassDefinition> passes) {
    public static final EventBus<AddFramePassEvent> BUS = new EventBus<>();

    public void addPass(Identifier id, FramePassManager.PassDefinition definition) {
        passes.put(id, definition);
    }
}
