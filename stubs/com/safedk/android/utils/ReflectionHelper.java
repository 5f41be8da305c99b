// Stand-in for the SDK monitor's reflection helper (a closed runtime): reads a field by name, declared in the
// object's class or any superclass.
package com.safedk.android.utils;

import java.lang.reflect.Field;

public class ReflectionHelper {
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (Exception e) {
                Logger.e("SafeDK", "Cannot read " + fieldName, e);
                return null;
            }
        }
        return null;
    }
}
