package p.haeg.mediation;

import java.util.Map;
import java.util.Set;

/**
 * The field paths that reflective searches found, by reflection key, so a later search of the same
 * key follows the path instead of walking the whole object graph. Keys outside the cacheable set
 * (UNCACHEABLE) are never stored.
 */
public class FieldPathCache {
    private final Map<AdObjectType, SafeStack<FieldStep>> store;
    private final Set<AdObjectType> cacheableKeys;

    public FieldPathCache(Map<AdObjectType, SafeStack<FieldStep>> store, Set<AdObjectType> cacheableKeys) {
        this.store = store;
        this.cacheableKeys = cacheableKeys;
    }

    public boolean contains(AdObjectType key) {
        return key != null && store.containsKey(key);
    }

    public SafeStack<FieldStep> get(AdObjectType key) {
        SafeStack<FieldStep> path = key == null ? null : store.get(key);
        return path != null ? path : new SafeStack<>();
    }

    public void put(AdObjectType key, SafeStack<FieldStep> path) {
        if (key != null && path != null && !path.isEmpty() && cacheableKeys.contains(key)) {
            store.put(key, path);
        }
    }

    public void clear() {
        store.clear();
    }
}
