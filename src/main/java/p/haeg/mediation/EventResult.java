package p.haeg.mediation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The results an event collected: a set of objects compared by identity (a graph search visits
 * each object once), the latest of which is the event's data.
 */
public class EventResult<T> {
    private final Set<T> items = Collections.newSetFromMap(new IdentityHashMap<>());
    private T data;

    public boolean add(T item) {
        data = item;
        return items.add(item);
    }

    public T getData() {
        return data;
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public void clear() {
        items.clear();
        data = null;
    }
}
