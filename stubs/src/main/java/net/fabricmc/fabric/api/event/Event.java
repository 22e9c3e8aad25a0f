// Stand-in for Fabric Loader / Fabric API of Minecraft 1.20.1 (not Fabric): only what NorveVia calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** A plain listener list; the invoker calls every listener. */
public abstract class Event<T> {
    protected T invoker;

    public abstract void register(T listener);

    public final T invoker() { return invoker; }

    /** Stand-in factory: combine turns the live listener list into the invoker. */
    public static <T> Event<T> of(Function<List<T>, T> combine) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        Event<T> event = new Event<>() {
            @Override
            public void register(T listener) { listeners.add(listener); }
        };
        event.invoker = combine.apply(listeners);
        return event;
    }
}
