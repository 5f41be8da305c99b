package p.haeg.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity on screen (kept from the application's lifecycle callbacks), and the reflection
 * helpers the searches into ad objects use.
 */
public final class ActivityProvider {
    /** Which fields of an object a search looks at. */
    public interface FieldFilter {
        boolean accept(Field field);
    }

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static Application registered;

    private ActivityProvider() {
    }

    /** Starts following the application's activities; once per application. */
    public static synchronized void register(Application application) {
        if (registered == application || application == null) return;
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { currentActivity = new WeakReference<>(activity); }
            @Override public void onActivityStarted(Activity activity) { currentActivity = new WeakReference<>(activity); }
            @Override public void onActivityResumed(Activity activity) { currentActivity = new WeakReference<>(activity); }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
            }
        });
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** At the root every instance field counts; deeper, primitive fields are skipped. */
    public static FieldFilter fieldFilter(int depth) {
        return field -> !Modifier.isStatic(field.getModifiers()) && (depth == 0 || !field.getType().isPrimitive());
    }

    public static Field[] getFields(Object object, boolean withSuperclasses, FieldFilter filter) {
        return getFields(object, withSuperclasses, filter, Integer.MAX_VALUE);
    }

    /** The object's fields (and, if asked, up to maxLevels superclasses'), made accessible. */
    public static Field[] getFields(Object object, boolean withSuperclasses, FieldFilter filter, int maxLevels) {
        List<Field> fields = new ArrayList<>();
        if (object == null) return new Field[0];
        int level = 0;
        for (Class<?> type = object.getClass(); type != null && type != Object.class && level <= maxLevels; type = type.getSuperclass(), level++) {
            for (Field field : type.getDeclaredFields()) {
                if (filter != null && !filter.accept(field)) continue;
                try {
                    field.setAccessible(true);
                    fields.add(field);
                } catch (RuntimeException ignored) {
                }
            }
            if (!withSuperclasses) break;
        }
        return fields.toArray(new Field[0]);
    }

    public static Object getFieldValue(Object object, Field field) {
        if (object == null || field == null) return null;
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of the named field of the object or its superclasses, if it is of the given type. */
    public static <T> T getFieldValue(Object object, String name, Class<T> type) {
        if (object == null) return null;
        Object value = getFieldValue(object, findField(object.getClass(), name));
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The named field declared by the class or one of its superclasses. */
    public static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | RuntimeException ignored) {
            }
        }
        return null;
    }

    public static Field findFieldByName(Class<?> type, String name) {
        return findField(type, name);
    }

    /** The first field whose type's simple name is the given one. */
    public static Field findFieldByType(Class<?> type, String typeSimpleName) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().getSimpleName().equals(typeSimpleName)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The first value of the given type in a field of that name, down to depth levels of fields. */
    public static <T> T findField(Object object, String name, int depth, Class<T> type) {
        if (object == null || isSimpleValue(object)) return null;
        T value = getFieldValue(object, name, type);
        if (value != null || depth <= 0) return value;
        for (Field field : getFields(object, true, fieldFilter(1))) {
            Object child = getFieldValue(object, field);
            if (child == null || isIgnored(child)) continue;
            T found = findField(child, name, depth - 1, type);
            if (found != null) return found;
        }
        return null;
    }

    public static void clearField(Object object, String name) {
        if (object == null) return;
        Field field = findField(object.getClass(), name);
        if (field == null) return;
        try {
            field.set(object, null);
        } catch (Exception e) {
            MibeFenLogger.ignoreError(e);
        }
    }

    /** Values a search never walks into: nothing, threads and class loaders (they reach the whole process). */
    public static boolean isIgnored(Object value) {
        return value == null || value instanceof Thread || value instanceof ClassLoader;
    }

    public static boolean isSimpleValue(Object value) {
        return value instanceof Number || value instanceof Boolean || value instanceof Character
                || value instanceof Enum || value instanceof Class;
    }
}
