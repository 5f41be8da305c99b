package p.haeg.mediation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * A set of objects compared by identity, to visit each object of a graph once.
 */
public class EventResult<T> {
    private final Set<T> items = Collections.newSetFromMap(new IdentityHashMap<>());

    public boolean add(T item) {
        return items.add(item);
    }

    public boolean contains(T item) {
        return items.contains(item);
    }

    public void clear() {
        items.clear();
    }
}
