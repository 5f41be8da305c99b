/*
 * Guards an ArrayList with one lock around each operation; get returns null instead of throwing
 * past the end.
 */
package p.haeg.mediation;

import java.util.ArrayList;
import java.util.List;

public class ThreadSafeList<T> {

    // Shared by every instance
    public static final Object lock = new Object();

    public final List<T> items = new ArrayList<>();

    public void add(T item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    public int size() {
        synchronized (lock) {
            return items.size();
        }
    }

    public T get(int index) {
        synchronized (lock) {
            // With three items, get(3) returns null, while a negative index still reaches
            // items.get and throws.
            if (items.size() <= index) {
                return null;
            }
            return items.get(index);
        }
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

}
