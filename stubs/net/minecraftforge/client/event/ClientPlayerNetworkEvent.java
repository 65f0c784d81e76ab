// Stand-in for Forge's ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ClientPlayerNetworkEvent {
    private ClientPlayerNetworkEvent() {
    }

    /**
     * Carries no player or connection, unlike Forge's LoggingOut.
     */
    public record LoggingOut() {
        public static final EventBus<LoggingOut> BUS = new EventBus<>();
    }
}
