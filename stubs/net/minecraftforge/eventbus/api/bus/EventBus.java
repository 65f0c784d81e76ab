// Stand-in for EventBus 7's bus of an event that can't be cancelled.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EventBus<T> {
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public void addListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    public boolean post(T event) {
        listeners.forEach(listener -> listener.accept(event));
        return false;
    }
}
