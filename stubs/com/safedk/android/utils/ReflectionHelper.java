// Stand-in for the SDK monitor's reflection helper (a closed runtime): reads a field by name, declared in the
// object's class or any superclass.
package com.safedk.android.utils;

import java.lang.reflect.Field;

public class ReflectionHelper {
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                try {
                    field.setAccessible(true);
                    return field.get(target);
                } catch (RuntimeException notOpen) {
                    return readUnopened(target, field);
                }
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (Exception e) {
                Logger.e("SafeDK", "Cannot read " + fieldName, e);
                return null;
            }
        }
        return null;
    }

    // A desktop JVM keeps java.net closed to reflection (Android does not); its fields are read by offset.
    private static Object readUnopened(Object target, Field field) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, field);
        String type = field.getType().getName();
        String getter = field.getType().isPrimitive() ? "get" + Character.toUpperCase(type.charAt(0)) + type.substring(1) : "getObject";
        return unsafeClass.getMethod(getter, Object.class, long.class).invoke(unsafe, target, offset);
    }
}
