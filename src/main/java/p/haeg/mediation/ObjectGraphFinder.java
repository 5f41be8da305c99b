/*
 * Searches an object graph by reflection for three kinds of result: the first value of a given
 * class, the owner of a field with a given name, or every instance of a class. The class-based
 * entry points first replay a field path cached per AdObjectType in the shared cache. Except in
 * findInGraph, they fall back to a depth-first walk through searchFields when no path is cached or
 * the replay fails, and on success they cache the FieldStep stack that walk built. The walks
 * descend through proxy invocation handlers, view children, collections, maps, object arrays and
 * plain fields, skip classes already descended into, and stop at a depth limit of 50 when none is
 * given. The async variants hand a synchronous search to TaskExecutor and deliver its result to a
 * callback.
 */
package p.haeg.mediation;

import android.view.View;
import android.view.ViewGroup;

import com.mibefen.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ObjectGraphFinder {

    /**
     * Shared by every class-based entry point here, so a path stored for one AdObjectType is
     * replayed by all later searches for that type, whichever entry point stored it.
     */
    public static final FieldPathCache cache = new FieldPathCache(
            AppInfo.INSTANCE.getCacheStore(), AdObjectType.cacheDefaults()
    );

    /**
     * The empty body is enough: calling any static method triggers class initialization, which
     * builds the cache field above.
     */
    public static void init() {}

    public static <T> T findInGraph(AdObjectType objectType, Class<T> type, Object root, Integer maxDepth) {
        // Delegates with ignoreVisited false, so the visited-class test applies from the root's
        // own fields onward.
        return findInGraph(objectType, type, root, maxDepth, false);
    }

    public static <T> ReflectionResult<T> findResult(AdObjectType objectType, Class<T> type, Object root, Integer maxDepth) {
        // Unlike the other class-based entry points, this one never tests whether root itself is
        // an instance of type.
        if (root == null) return null;

        LruKeyCache<Class<?>> visited = new LruKeyCache<>(2000); // Tracks visited classes
        FieldPathCache fieldPathCache = ObjectGraphFinder.cache;
        // Filled by searchFields with one FieldStep per hop from root to the match; it is cached
        // only when a match is found.
        SafeStack<FieldStep> generatedPath = new SafeStack<>();

        if (fieldPathCache.contains(objectType)) {
            MediationResult result = ReflectiveViewFinder.findView(objectType, type, root, fieldPathCache, null, false);
            if (result.getSuccess()) {
                // On a successful replay the path string is empty and the depth slot holds the
                // cached path's step count instead of a search depth.
                return new ReflectionResult<>((T) result.getPayload(), "", result.getExtra(), fieldPathCache.get(objectType).size());
            }
        }
        // A null maxDepth becomes 50; the root is searched at depth 0.
        ReflectionResult<T> result = searchFields(type, root, visited, new HashSet<>(), generatedPath, "", maxDepth != null ? maxDepth : 50, 0, false);

        visited.clear();
        if (result != null) {
            // Replaces any path already stored for this objectType, including one whose replay has
            // just failed.
            fieldPathCache.put(objectType, generatedPath);
        }
        return result;
    }

    public static <T> void findAsync(AdObjectType objectType, Class<T> type, Object root, Integer maxDepth, ResultCallback<T> callback) {
        // Runs findIn through TaskExecutor instead of on the caller; a miss reaches the callback
        // as a null result.
        TaskExecutor.getInstance().executeWithCallback(new AdAction<>(() ->
                        findIn(objectType, type, root, maxDepth)),
                callback);
    }

    public static <T> T findSkipping(AdObjectType objectType, Class<T> type, Object root, Class<?>[] classesToSkip, Integer maxDepth) {
        if (root == null) return null;

        // A root that already matches is returned before the cache is consulted, so no path is
        // stored for it.
        if (type.isInstance(root)) {
            return type.cast(root);
        }

        LruKeyCache<Class<?>> visited = new LruKeyCache<>(2000); // Tracks visited classes
        FieldPathCache fieldPathCache = ObjectGraphFinder.cache;

        if (fieldPathCache.contains(objectType)) {
            MediationResult result = ReflectiveViewFinder.findView(objectType, type, root, fieldPathCache, null, false);
            if (result.getSuccess()) {
                return (T) result.getPayload();
            }
        }

        // Seeding visited with these classes makes searchFields pass over any field value of them,
        // because the visited test comes before the target match: such values are neither returned
        // nor descended into. The cache replay above runs before this and is unaffected.
        visited.addAll(classesToSkip);

        SafeStack<FieldStep> generatedPath = new SafeStack<>();

        ReflectionResult<T> result = searchFields(type, root, visited, new HashSet<>(), generatedPath, "", maxDepth != null ? maxDepth : 50, 0, false);

        visited.clear();
        if (result != null) {
            fieldPathCache.put(objectType, generatedPath);
            return result.getValue();
        }
        return null;
    }

    //region ------------ BY INSTANCE CLASS -------------

    public static <T> T findInGraph(AdObjectType objectType, Class<T> type, Object root, Integer maxDepth, boolean ignoreVisited) {
        if (root == null) return null;

        if (type.isInstance(root)) {
            return type.cast(root);
        }

        LruKeyCache<Class<?>> visited = new LruKeyCache<>(2000); // Tracks visited classes
        FieldPathCache fieldPathCache = ObjectGraphFinder.cache;

        // When a path is cached, its replay is the only attempt here: if it fails, null is
        // returned without a fresh walk, unlike findIn and findSkipping.
        if (fieldPathCache.contains(objectType)) {
            MediationResult result = ReflectiveViewFinder.findView(objectType, type, root, fieldPathCache, null, false);
            if (result.getSuccess()) {
                return (T) result.getPayload();
            }
        } else {
            SafeStack<FieldStep> generatedPath = new SafeStack<>();
            // ignoreVisited reaches only this top-level call; every recursive call passes false,
            // so it only lets the root's own fields bypass the visited-class test.
            ReflectionResult<T> result = searchFields(type, root, visited, new HashSet<>(), generatedPath, "", maxDepth != null ? maxDepth : 50, 0, ignoreVisited);
            visited.clear();
            if (result != null) {
                fieldPathCache.put(objectType, generatedPath);
                return result.getValue();
            }
        }
        return null;
    }

    /**
     * Same flow as findResult but returns the bare value, and a root that is itself a match is
     * returned directly.
     */
    public static <T> T findIn(AdObjectType objectType, Class<T> type, Object root, Integer maxDepth) {
        if (root == null) return null;

        if (type.isInstance(root)) {
            return type.cast(root);
        }

        LruKeyCache<Class<?>> visited = new LruKeyCache<>(2000);
        FieldPathCache fieldPathCache = ObjectGraphFinder.cache;

        if (fieldPathCache.contains(objectType)) {
            MediationResult result = ReflectiveViewFinder.findView(objectType, type, root, fieldPathCache, null, false);
            if (result.getSuccess()) {
                return (T) result.getPayload();
            }
        }

        SafeStack<FieldStep> generatedPath = new SafeStack<>();

        ReflectionResult<T> result = searchFields(type, root, visited, new HashSet<>(), generatedPath, "", maxDepth != null ? maxDepth : 50, 0, false);
        visited.clear();
        if (result != null) {
            fieldPathCache.put(objectType, generatedPath);
            return result.getValue();
        }
        return null;
    }

    /**
     * Depth-first search that returns the first match in field order. The caller pushes a
     * FieldStep before each recursive call, and every null return from here pops once, so a failed
     * branch leaves paths unchanged and a success leaves the full chain from root to match.
     * Example: root.a holds no match, so a REGULAR step for a is pushed and a is searched at depth
     * 1, where field b matches; paths becomes [a, b] and the path string is ".a.b".
     */
    public static <T> ReflectionResult<T> searchFields(Class<T> targetClass,
                                                       Object currentObject,
                                                       LruKeyCache<Class<?>> visited,
                                                       final HashSet<Class<?>> skipped,
                                                       SafeStack<FieldStep> paths,
                                                       String currentPath,
                                                       int maxDepth,
                                                       int currentDepth,
                                                       boolean ignoreVisited) {
        // With maxDepth 0, the root's fields and their direct elements are still tested at depth
        // 0, but every recursion into depth 1 stops here. Removing the class lets values of that
        // class be walked again when they are reached by a shorter route.
        if (currentDepth > maxDepth) {
            visited.remove(currentObject.getClass());
            paths.pop();
            return null;
        }

        // Objects whose package starts with either prefix, one being this class's own package, are
        // never searched inside.
        if (currentObject.getClass().getPackage() != null) {
            String packageName = currentObject.getClass().getPackage().getName();
            if (packageName.startsWith("com.mibefen") || packageName.startsWith("p.haeg.mediation")) {
                paths.pop();
                return null;
            }
        }

        Field[] fields = ActivityProvider.getFields(currentObject, true, ActivityProvider.fieldFilter(currentDepth));

        if (fields.length < 1) {
            paths.pop();
            return null;
        }
        for (Field field : fields) {
            Object fieldValue = ActivityProvider.getFieldValue(currentObject, field);

            // Null, enum and safe values are dropped before any match test, so they can never be
            // returned.
            if (fieldValue == null || fieldValue.getClass().isEnum() || ClassAvailability.isSafeValue(fieldValue)) continue;

            try {
                // Visited is keyed by class, not by instance: once any value of a class has been
                // descended into, later values of that class are skipped even when they are
                // different objects, unless the class is in skipped.
                if (!ignoreVisited) {
                    if (visited.contains(fieldValue.getClass()) && !skipped.contains(fieldValue.getClass())) {
                        continue;
                    }
                }

                String newPath = currentPath + "." + field.getName();

                if (ActivityProvider.isIgnored(fieldValue)) continue;

                // The direct match is tested before any unwrapping, so a collection, map or array
                // that is itself an instance of targetClass is returned whole.
                if (targetClass.isInstance(fieldValue)) {
                    paths.push(new FieldStep(field, CachedFieldType.REGULAR));
                    return new ReflectionResult<>(targetClass.cast(fieldValue), currentPath + "." + field.getName(), currentObject, currentDepth);
                }

                // A proxy is searched only through its invocation handler. The continue keeps the
                // proxy from being walked as a plain object, and it is not added to visited.
                if (fieldValue instanceof Proxy) {
                    InvocationHandler invocationHandler = Proxy.getInvocationHandler(fieldValue);
                    paths.push(new FieldStep(field, CachedFieldType.PROXY));
                    ReflectionResult<T> result = searchFields(targetClass, invocationHandler, visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                    if (result != null) return result;
                    continue;
                }

                // Child views are searched first; the group itself is then searched like any other value
                if (fieldValue instanceof ViewGroup) {
                    // A CHILD_VIEW step for the group's field is pushed before each child is
                    // tested. A failed recursion pops it again, and a direct child match is
                    // returned with the group as its container.
                    ViewGroup group = (ViewGroup) fieldValue;
                    if (group.getChildCount() > 0) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            View child = group.getChildAt(i);
                            if (child == null) continue;
                            paths.push(new FieldStep(field, CachedFieldType.CHILD_VIEW));
                            if (targetClass.isInstance(child)) {
                                return new ReflectionResult<>(targetClass.cast(child), currentPath + "." + field.getName(), group, currentDepth);
                            }
                            ReflectionResult<T> result = searchFields(targetClass, child, visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                            if (result != null) return result;
                        }
                    }
                }

                if (fieldValue instanceof Collection) {
                    Collection<?> collection = (Collection<?>) fieldValue;
                    // This continue moves on to the next field, not the next element.
                    if (collection.isEmpty()) continue;
                    for (Object item : collection) {
                        if (targetClass.isInstance(item)) {
                            paths.push(new FieldStep(field, CachedFieldType.COLLECTION));
                            return new ReflectionResult<>(targetClass.cast(item), currentPath + "." + field.getName(), fieldValue, currentDepth);
                        }
                        // Each element's class is marked visited before it is descended into, so
                        // later elements of the same class are skipped at the next level's visited
                        // test.
                        if (item != null && !ClassAvailability.isSafeValue(item)) {
                            visited.add(item.getClass());
                            paths.push(new FieldStep(field, CachedFieldType.COLLECTION));
                            ReflectionResult<T> result = searchFields(targetClass, item, visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                            if (result != null) return result;
                        }
                    }
                } else if (fieldValue instanceof Map) {
                    // For each entry the key is tested and searched before the value, so a match
                    // inside a key wins over one in the same entry's value.
                    Map<?, ?> map = (Map<?, ?>) fieldValue;
                    for (Map.Entry<?, ?> entry : map.entrySet()) {
                        if (targetClass.isInstance(entry.getKey())) {
                            paths.push(new FieldStep(field, CachedFieldType.MAP_KEY));
                            return new ReflectionResult<>(targetClass.cast(entry.getKey()), currentPath + "." + field.getName(), fieldValue, currentDepth);
                        }

                        if (entry.getKey() != null && !ClassAvailability.isSafeValue(entry.getKey())) {
                            visited.add(entry.getKey().getClass());
                            paths.push(new FieldStep(field, CachedFieldType.MAP_KEY));
                            ReflectionResult<T> result = searchFields(targetClass, entry.getKey(), visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                            if (result != null) return result;
                        }

                        // The value of a map entry is a hit whatever its key is; it is searched
                        // further only when its key is not null and not a safe value.
                        if (entry.getValue() != null && !ClassAvailability.isSafeValue(entry.getValue())) {
                            if (targetClass.isInstance(entry.getValue())) {
                                paths.push(new FieldStep(field, CachedFieldType.MAP_VALUE));
                                return new ReflectionResult<>(targetClass.cast(entry.getValue()), currentPath + "." + field.getName(), fieldValue, currentDepth);
                            }
                            if (entry.getKey() != null && !ClassAvailability.isSafeValue(entry.getKey())) {
                                visited.add(entry.getValue().getClass());
                                paths.push(new FieldStep(field, CachedFieldType.MAP_VALUE));
                                ReflectionResult<T> result = searchFields(targetClass, entry.getValue(), visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                                if (result != null) return result;
                            }
                        }
                    }
                } else if (fieldValue instanceof Object[]) {
                    // Unlike collection elements, array items are not filtered by isSafeValue;
                    // only null items and enum constants are left out of the descent.
                    Object[] array = (Object[]) fieldValue;
                    if (array.length < 1) continue;
                    for (Object item : array) {
                        if (targetClass.isInstance(item)) {
                            paths.push(new FieldStep(field, CachedFieldType.OBJECT_ARRAY));
                            return new ReflectionResult<>(targetClass.cast(item), currentPath + "." + field.getName(), fieldValue, currentDepth);
                        }
                        if (item != null && !item.getClass().isEnum()) {
                            visited.add(item.getClass());
                            paths.push(new FieldStep(field, CachedFieldType.OBJECT_ARRAY));
                            ReflectionResult<T> result = searchFields(targetClass, item, visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                            if (result != null) return result;
                        }
                    }
                } else {
                    // Only the referent is tested here and it is not descended into. If it does
                    // not match, the reference object itself falls through to the plain walk
                    // below.
                    if (fieldValue instanceof WeakReference) {
                        WeakReference<?> weakRef = (WeakReference<?>) fieldValue;
                        if (targetClass.isInstance(weakRef.get())) {
                            paths.push(new FieldStep(field, CachedFieldType.WEAKREFERENCE));
                            return new ReflectionResult<>(targetClass.cast(weakRef.get()), currentPath + "." + field.getName(), fieldValue, currentDepth);
                        }
                    }
                    if (fieldValue instanceof AtomicReference) {
                        AtomicReference<?> atomicRef = (AtomicReference<?>) fieldValue;
                        if (targetClass.isInstance(atomicRef.get())) {
                            paths.push(new FieldStep(field, CachedFieldType.ATOMICREFERENCE));
                            return new ReflectionResult<>(targetClass.cast(atomicRef.get()), currentPath + "." + field.getName(), fieldValue, currentDepth);
                        }
                    }
                    // Marking the class before descending means any later field holding a value of
                    // this class is skipped, even when this branch fails.
                    visited.add(fieldValue.getClass());
                    paths.push(new FieldStep(field, CachedFieldType.REGULAR));
                    ReflectionResult<T> result = searchFields(targetClass, fieldValue, visited, skipped, paths, newPath, maxDepth, currentDepth + 1, false);
                    if (result != null) return result;
                }
            } catch (Exception ex) {
                // A failure while handling one field is logged and the loop moves on to the next
                // field. Catching OutOfMemoryError as well means an oversized branch abandons only
                // that field.
                MibeFenLogger.ignoreError(ex);
            } catch (OutOfMemoryError ex) {
                MibeFenLogger.ignoreError(ex);
            }
        }
        // Ending the field loop without a match pops the step the caller pushed for this object.
        paths.pop();
        return null;
    }

    //endregion

    //region ------------ BY INSTANCE NAME -------------

    public static Object findByName(String targetName, Object root, Integer maxDepth) {
        // Uses no path cache and records no steps; only the value of the result is returned.
        if (root == null) return null;

        LruKeyCache<Class<?>> visited = new LruKeyCache<>(2000);
        ReflectionResult<Object> result = searchByName(targetName, root, visited, new HashSet<>(), "", maxDepth != null ? maxDepth : 50, 0, false);
        visited.clear();
        if (result != null) {
            return result.getValue();
        }
        return null;
    }

    /**
     * Walks like searchFields but matches on field name and returns the object that declares the
     * field, not the field's value. Example: with targetName "listener" and root.a.listener set,
     * the result value is root.a and its path is ".a.listener".
     */
    public static ReflectionResult<Object> searchByName(String targetName,
                                                        Object currentObject,
                                                        LruKeyCache<Class<?>> visited,
                                                        final HashSet<Class<?>> skipped,
                                                        String currentPath,
                                                        int maxDepth,
                                                        int currentDepth,
                                                        boolean ignoreVisited) {
        if (currentDepth > maxDepth) {
            visited.remove(currentObject.getClass());
            return null;
        }

        if (currentObject.getClass().getPackage() != null) {
            String packageName = currentObject.getClass().getPackage().getName();
            if (packageName.startsWith("com.mibefen") || packageName.startsWith("p.haeg.mediation")) {
                return null;
            }
        }

        Field[] fields = ActivityProvider.getFields(currentObject, false, ActivityProvider.fieldFilter(currentDepth));

        if (fields.length < 1) {
            return null;
        }

        for (Field field : fields) {

            Object fieldValue = ActivityProvider.getFieldValue(currentObject, field);
            // Fields holding null are skipped before the name is compared, so a field with the
            // target name that is currently null is never reported.
            if (fieldValue == null) {
                continue;
            }

            try {
                // The name is compared before the visited test, so a field holding a value of an
                // already-seen class can still match.
                if (targetName.equals(field.getName())) {
                    return new ReflectionResult<>(currentObject, currentPath + "." + field.getName(), currentObject, currentDepth);
                }
                if (!ignoreVisited) {
                    if (visited.contains(fieldValue.getClass()) && !skipped.contains(fieldValue.getClass())) {
                        continue;
                    }
                }

                String newPath = currentPath + "." + field.getName();

                if (ActivityProvider.isIgnored(fieldValue)) continue;


                // As in searchFields, a proxy is searched through its invocation handler and is
                // not walked as a plain object.
                if (fieldValue instanceof Proxy) {
                    InvocationHandler invocationHandler = Proxy.getInvocationHandler(fieldValue);
                    ReflectionResult<Object> result = searchByName(targetName, invocationHandler, visited, skipped, currentPath + "." + field.getName(), maxDepth, currentDepth + 1, false);
                    if (result != null) return result;
                    continue;
                }

                if (fieldValue instanceof Collection) {
                    Collection<?> collection = (Collection<?>) fieldValue;
                    if (collection.isEmpty()) continue;
                    for (Object item : collection) {
                        if (item != null) {
                            visited.add(item.getClass());
                            ReflectionResult<Object> result = searchByName(targetName, item, visited, skipped, newPath, maxDepth, currentDepth + 1, false);
                            if (result != null) return result;
                        }
                    }
                } else if (fieldValue instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) fieldValue;
                    for (Map.Entry<?, ?> entry : map.entrySet()) {

                        // A null key skips the whole entry, including its value.
                        if (entry.getKey() == null) continue;

                        visited.add(entry.getKey().getClass());
                        ReflectionResult<Object> result = searchByName(targetName, entry.getKey(), visited, skipped, newPath, maxDepth, currentDepth + 1, false);
                        if (result != null) return result;

                        if (entry.getValue() == null) continue;
                        visited.add(entry.getValue().getClass());
                        result = searchByName(targetName, entry.getValue(), visited, skipped, currentPath + "." + field.getName(), maxDepth, currentDepth + 1, false);
                        if (result != null) return result;
                    }
                } else if (fieldValue instanceof Object[]) {
                    Object[] array = (Object[]) fieldValue;
                    if (array.length < 1) continue;
                    for (Object item : array) {
                        if (item != null) {
                            visited.add(item.getClass());
                            ReflectionResult<Object> result = searchByName(targetName, item, visited, skipped, newPath, maxDepth, currentDepth + 1, false);
                            if (result != null) return result;
                        }
                    }
                } else {
                    visited.add(fieldValue.getClass());
                    ReflectionResult<Object> result = searchByName(targetName, fieldValue, visited, skipped, newPath, maxDepth, currentDepth + 1, false);
                    if (result != null) return result;
                }
            } catch (Exception ex) {
                MibeFenLogger.ignoreError(ex);
            } catch (OutOfMemoryError ex) {
                MibeFenLogger.ignoreError(ex);
            }
        }
        return null;
    }

    //endregion

    //region ---------- Collect all instances -----------

    public static <T> Set<T> collectInstances(Class<T> type, Object root, int maxDepth) {
        // The dedupe filter lives for one call and is cleared in finally, even when the walk
        // throws.
        EventResult<Object> dedupeFilter = new EventResult<>();
        try {
            return collectInto(type, root, dedupeFilter, new HashSet<>(), 0, maxDepth);
        } catch (IllegalAccessException ex) {
            // Any matches gathered before the exception are discarded; the caller gets an empty
            // set.
            return new HashSet<>();
        } finally {
            dedupeFilter.clear();
        }
    }

    /**
     * Collects every match reachable within maxDepth into result and returns that same set. It
     * does not stop at the first match, and matched values are not descended into.
     */
    public static <T> Set<T> collectInto(Class<T> targetClass, Object currentObject, EventResult<Object> dedupeFilter, HashSet<T> result, int currentDepth, int maxDepth) throws IllegalAccessException {
        if (currentDepth > maxDepth) {
            return result;
        }

        // Fields are read before the package test, the reverse of the order in searchFields.
        Field[] fields = ActivityProvider.getFields(currentObject, true, ActivityProvider.fieldFilter(currentDepth));

        if (fields.length < 1) {
            return result;
        }

        if (currentObject.getClass().getPackage() != null) {
            String packageName = currentObject.getClass().getPackage().getName();
            if (packageName.startsWith("com.mibefen") || packageName.startsWith("p.haeg.mediation")) {
                return result;
            }
        }

        for (Field field : fields) {
            Object fieldValue = ActivityProvider.getFieldValue(currentObject, field);

            if (fieldValue == null) continue;

            try {
                // Values already in the filter are skipped, which stops the walk from revisiting
                // objects it has already descended into.
                if (dedupeFilter.contains(fieldValue)
                        || ClassAvailability.isSafeValue(fieldValue)
                        || ActivityProvider.isIgnored(fieldValue)) {
                    continue;
                }

                if (targetClass.isInstance(fieldValue)) {
                    result.add(targetClass.cast(fieldValue));
                    continue;
                }

                // A proxy is searched only through its invocation handler.
                if (fieldValue instanceof Proxy) {
                    InvocationHandler invocationHandler = Proxy.getInvocationHandler(fieldValue);
                    collectInto(targetClass, invocationHandler, dedupeFilter, result, currentDepth + 1, maxDepth);
                    continue;
                }

                if (fieldValue instanceof ViewGroup) {
                    ViewGroup container = (ViewGroup) fieldValue;
                    // Only direct children are tested, never descended into. The group then falls
                    // through to the final else branch and is walked as a plain object.
                    if (container.getChildCount() > 0) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            View child = container.getChildAt(i);
                            if (targetClass.isInstance(child)) {
                                result.add(targetClass.cast(child));
                            }
                        }
                    }
                }

                // Containers larger than 30 entries are not walked
                if (fieldValue instanceof Collection) {
                    Collection<?> collection = (Collection<?>) fieldValue;
                    // Example: a list of 30 items is walked, while one of 31 is added to the
                    // filter whole, so the same list is passed over if it is reached again.
                    if (collection.size() <= 30) {
                        for (Object item : collection) {
                            if (targetClass.isInstance(item)) {
                                result.add(targetClass.cast(item));
                            } else {
                                if (item == null) continue;
                                dedupeFilter.add(item);
                                collectInto(targetClass, item, dedupeFilter, result, currentDepth + 1, maxDepth);
                            }
                        }
                    } else {
                        dedupeFilter.add(fieldValue);
                    }
                } else if (fieldValue instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) fieldValue;
                    if (map.size() <= 30) {
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            if (targetClass.isInstance(entry.getKey())) {
                                result.add(targetClass.cast(entry.getKey()));
                            } else {
                                // Keys are neither null-checked nor added to the filter before
                                // descent, unlike values.
                                collectInto(targetClass, entry.getKey(), dedupeFilter, result, currentDepth + 1, maxDepth);
                            }

                            if (targetClass.isInstance(entry.getValue())) {
                                result.add(targetClass.cast(entry.getValue()));
                            } else {
                                // A null value moves on to the next entry.
                                if (entry.getValue() == null) continue;
                                dedupeFilter.add(entry.getValue());
                                collectInto(targetClass, entry.getValue(), dedupeFilter, result, currentDepth + 1, maxDepth);
                            }
                        }
                    } else {
                        dedupeFilter.add(fieldValue);
                    }
                } else if (fieldValue instanceof Object[]) {
                    Object[] array = (Object[]) fieldValue;
                    if (array.length > 30) {
                        dedupeFilter.add(fieldValue);
                    } else {
                        for (Object item : array) {
                            if (targetClass.isInstance(item)) {
                                result.add(targetClass.cast(item));
                            } else if (item != null) {
                                dedupeFilter.add(item);
                                collectInto(targetClass, item, dedupeFilter, result, currentDepth + 1, maxDepth);
                            }
                        }
                    }
                } else {
                    // A matching referent is added and not descended into; otherwise the reference
                    // object is walked as a plain object.
                    if (fieldValue instanceof WeakReference) {
                        WeakReference<?> weakRef = (WeakReference<?>) fieldValue;
                        if (targetClass.isInstance(weakRef.get())) {
                            result.add(targetClass.cast(weakRef.get()));
                            continue;
                        }
                    }
                    dedupeFilter.add(fieldValue.getClass());
                    collectInto(targetClass, fieldValue, dedupeFilter, result, currentDepth + 1, maxDepth);
                }
            } catch (Exception ex) {
                MibeFenLogger.ignoreError(ex);
            } catch (OutOfMemoryError ex) {
                MibeFenLogger.ignoreError(ex);
            }
        }
        return result;
    }

    //endregion

    //region ---------- Find single by instance class -----------


    public static <T> void findAsyncByClass(Class<T> type, Object root, Integer maxDepth, ResultCallback<T> callback) {
        // Runs findByClass through TaskExecutor and passes its result, possibly null, to the
        // callback.
        TaskExecutor.getInstance().executeWithCallback(new AdAction<>(() ->
                        findByClass(type, root, maxDepth)),
                callback);
    }

    public static <T> T findByClass(Class<T> type, Object root, Integer maxDepth) {
        // Uses deep false, so the visited-class test applies from the root's own fields onward.
        return findByClassDeep(type, root, maxDepth, false);
    }

    /**
     * Neither reads nor writes the path cache, and the step stack it builds is discarded. deep is
     * passed as ignoreVisited, so it only exempts the root's own fields from the visited-class
     * test.
     */
    public static <T> T findByClassDeep(Class<T> type, Object root, Integer maxDepth, boolean deep) {
        if (root == null) return null;

        if (type.isInstance(root)) {
            return type.cast(root);
        }

        LruKeyCache<Class<?>> visited = new LruKeyCache<>(2000);
        ReflectionResult<T> result = searchFields(type, root, visited, new HashSet<>(), new SafeStack<>(), "",
                maxDepth != null ? maxDepth : 50, 0, deep);
        visited.clear();
        if (result != null) {
            return result.getValue();
        }
        return null;
    }
    //endregion
}
