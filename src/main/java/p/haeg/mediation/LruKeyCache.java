/*
 * Keeps a bounded set of keys in least-recently-used order, backed by an access-ordered
 * LinkedHashMap whose values are always an empty string. Every method locks on one static LOCK, so
 * all instances share that lock.
 */
package p.haeg.mediation;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruKeyCache<K> {

    public final LinkedHashMap<K, String> cache;
    public static final Object LOCK = new Object();
    public final int maxSize;

    public LruKeyCache(final int maxSize) {
        this.maxSize = maxSize;
        // Access order plus removeEldestEntry evicts the least recently accessed key once size
        // exceeds maxSize. With maxSize 2, adding a, b, c drops a; with maxSize 0 each added key
        // is removed at once. containsKey is not an access, so contains() never refreshes a key,
        // and a negative maxSize makes LinkedHashMap throw IllegalArgumentException.
        this.cache = new LinkedHashMap<K, String>(maxSize, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                return size() > LruKeyCache.this.maxSize;
            }
        };
    }

    public boolean contains(K key) {
        boolean result = false;
        // Failures of these two kinds are swallowed and read as absent, so the method returns
        // false.
        try {
            synchronized (LOCK) {
                result = cache.containsKey(key);
            }
        } catch (NullPointerException | IllegalStateException ex) {
        }
        return result;
    }

    public void remove(K key) {
        try {
            synchronized (LOCK) {
                cache.remove(key);
            }
        }  catch (IllegalStateException ex) {

        }
    }

    public void addAll(K[] key) {
        synchronized (LOCK) {
            for (K s : key) {
                cache.put(s, "");
            }

        }

    }

    public void add(K val) {
        synchronized (LOCK) {
            // Use a placeholder value for the cache entry
            cache.put(val, "");
        }
    }

    public void clear() {
        synchronized (LOCK) {
            cache.clear();
        }
    }
}
