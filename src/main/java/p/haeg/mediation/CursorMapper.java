/*
 * Converts a database Cursor into a value of type E, as each subclass defines.
 */
package p.haeg.mediation;

import android.database.Cursor;

public abstract class CursorMapper<E> {
    public abstract E mapCursor(Cursor cursor);
}
