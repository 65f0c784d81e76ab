// Stand-in for EventBus 7's bus of a cancellable event: a listener returning true cancels it.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CancellableEventBus<T> {
    private final List<Predicate<T>> listeners = new ArrayList<>();

    public void addListener(Predicate<T> listener) {
        listeners.add(listener);
    }

    public boolean post(T event) {
        return listeners.stream().anyMatch(listener -> listener.test(event));
    }
}
