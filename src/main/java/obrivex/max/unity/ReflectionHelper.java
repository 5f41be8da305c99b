/*
 * Reads a field by name from the ad manager's runtime class and returns the value only if it is a
 * Map, otherwise null.
 */
package obrivex.max.unity;

import com.applovin.mediation.unity.MaxUnityAdManager;

import java.lang.reflect.Field;
import java.util.Map;

public final class ReflectionHelper {

    public static Object getFieldValue(final MaxUnityAdManager maxUnityAdManager, final String fieldName) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses, so a field
            // declared in a parent yields null.
            final Field field = maxUnityAdManager.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);

            final Object maxMap = field.get(maxUnityAdManager);
            return Map.class.isInstance(maxMap) ? Map.class.cast(maxMap) : null;

        } catch (IllegalAccessException | TypeNotPresentException | NoSuchFieldException ignored) {}

        return null;
    }

}
