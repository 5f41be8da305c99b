/*
 * Extends Stack so that pop returns null instead of throwing on an empty stack, and subList clamps
 * out-of-range bounds. slice copies a range into a new stack, but returns this stack itself when
 * the range is invalid.
 */
package p.haeg.mediation;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SafeStack<T> extends Stack<T> {

    public SafeStack() {
    }

    public SafeStack<T> slice(int firstIndex, int secondIndex) {
        SafeStack<T> slice = new SafeStack<>();
        // Invalid ranges return this stack, not a copy. Otherwise indices from firstIndex up to
        // secondIndex minus one are copied, so slice(1,3) on size 5 copies indices 1 and 2, and
        // slice(0,5) returns this.
        if (firstIndex < 0 || secondIndex >= size() || firstIndex > secondIndex) {
            return this;
        } else {
            for (int i = firstIndex; i < secondIndex; i++) {
                slice.push(get(i));
            }
        }
        return slice;
    }

    @Override
    public synchronized T pop() {
        if (!isEmpty()) {
            // The catch covers a stack emptied between the check and the pop; both paths return
            // null.
            try {
                return super.pop();
            } catch (EmptyStackException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public synchronized List<T> subList(int fromIndex, int toIndex) {
        // Example: subList(-2,10) on size 4 becomes subList(0,4), and subList(3,1) becomes
        // subList(1,1), which is empty.
        if (toIndex > size()) {
            toIndex = size();
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (fromIndex > toIndex) {
            fromIndex = toIndex;
        }

        return super.subList(fromIndex, toIndex);
    }

    public SafeStack(SafeStack<T> copied) {
        // The iterator runs from bottom to top, so pushing in that order keeps the copy's order
        // and top element.
        Iterator<T> e = copied.iterator();
        while (e.hasNext()) {
            this.push(e.next());
        }
    }
}
