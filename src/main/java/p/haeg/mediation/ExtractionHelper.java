/*
 * Searches an object graph by reflection for strings that contain a token, and reports where each
 * hit was found. The public entry points lowercase the token and set defaults: the minimum string
 * length is the token's length, the depth cap is 50, and the result cap is 1 or 1000. They then
 * call collectMatches, which recurses through fields, proxies, collections, maps, JSON objects,
 * arrays and weak or atomic references. A shared visited cache stops loops, and a shared stack of
 * FieldSteps records the chain to each hit. findFirstMatch and findAllMatches first replay a chain
 * stored for the AdObjectType key, then store the chain of a fresh hit for the next call.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class ExtractionHelper {

    /**
     * Shared by every search. findFirstMatch and findAllMatches look up a stored field chain per
     * AdObjectType key here, replay it before walking, and store the chain of a new hit under that
     * key. It is built once, from the AppInfo cache store and the defaults AdObjectType supplies.
     */
    public static final FieldPathCache cache = new FieldPathCache(
            AppInfo.INSTANCE.getCacheStore(),
            AdObjectType.cacheDefaults()
    );

    // ===========================================================
    //                   Public API functions
    // ===========================================================

    public static ReflectionResult<String> findFirstOrNull(
            Object object,
            String searchedUrl,
            Integer minLen
    ) {
        // A null object or empty token gives null without searching. The token's length becomes
        // the minimum string length, so a 12-character token only matches strings of 12 or more
        // characters.
        if (object == null || TextUtils.isEmpty(searchedUrl)) {
            return null;
        }
        // UNCACHEABLE is passed as the cache key. The minLen argument ends up as collectMatches'
        // maxMinLen, the recursion depth cap (default 50), not as a string length.
        return findFirstMatch(
                AdObjectType.UNCACHEABLE,
                object,
                searchedUrl,
                false,
                searchedUrl.length(),
                minLen
        );
    }

    public static ReflectionResult<String> findString(
            AdObjectType key,
            Object object,
            String url,
            Integer minLen
    ) {
        // Only the token is checked here; a null object is caught by findFirstMatch, which returns
        // null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return findFirstMatch(
                key,
                object,
                url,
                false,
                url.length(),
                minLen
        );
    }

    /**
     * Runs the single-result search as a background task and hands the result to {@code callback}.
     */
    public static void findStringAsync(
            AdObjectType key,
            Object object,
            String url,
            Integer conditionStringLength,
            Integer minLen,
            ResultCallback<ReflectionResult<String>> callback
    ) {
        // The search runs inside the AdAction when TaskExecutor executes it, not on the calling
        // thread, so the walk sees the object graph as it is when the task runs.
        AdAction adAction = new AdAction(() -> {
            ReflectionResult<String> result = findFirstMatch(
                    key,
                    object,
                    url,
                    false,
                    conditionStringLength,
                    minLen
            );
            return result;
        });
        // Nothing is returned; the result can only be obtained through callback.
        TaskExecutor.getInstance().executeWithCallback(adAction, callback);
    }

    /**
     * Hands the callback the first of the already collected strings (e.g. an ad's URLs) that is at
     * least conditionStringLength long (default the token's length) and contains the token, or
     * null.
     */
    public static void extractFromSet(
            Collection<String> values,
            String searched,
            Integer conditionStringLength,
            ResultCallback<ReflectionResult<String>> callback
    ) {
        ReflectionResult<String> found = null;
        if (values != null && !TextUtils.isEmpty(searched)) {
            // Both the token and each value are lowercased with Locale.US, so the match ignores
            // case: token "Click" matches "adclickid" and "AdClickId" alike.
            String token = searched.toLowerCase(Locale.US);
            // Example: token "click" with no condition length gives minLength 5, so "clk" is
            // dropped by length before the contains test.
            int minLength = conditionStringLength != null ? conditionStringLength : searched.length();
            for (String value : values) {
                if (value != null && value.length() >= minLength && value.toLowerCase(Locale.US).contains(token)) {
                    // The collection itself goes in as the extra and the last value is 0, since no
                    // reflection chain exists; the loop stops at the first hit in the collection's
                    // iteration order.
                    found = new ReflectionResult<>(value, "", values, 0);
                    break;
                }
            }
        }
        // The callback runs synchronously on the caller's thread, and receives null when values or
        // the token is missing or nothing matches.
        callback.onResult(found);
    }

    // ===========================================================
    //             Single-Result Search
    // ===========================================================

    public static ReflectionResult<String> findFirstMatch(
            AdObjectType key,
            Object object,
            String searchedUrl,
            boolean exactMatch,
            Integer conditionStringLength,
            Integer minLen
    ) {

        // A null object or empty token returns before the cache is read, so nothing is stored for
        // such calls.
        if (object == null || TextUtils.isEmpty(searchedUrl)) {
            return null;
        }


        // Fast path: if a chain is stored for key, ReflectiveViewFinder follows it on this object,
        // and the full walk is skipped only when it reports success.
        if (cache.contains(key)) {
            MediationResult cachedResult = ReflectiveViewFinder.findView(
                    key,
                    String.class,
                    object,
                    cache,
                    searchedUrl,
                    false
            );
            if (cachedResult.getSuccess()) {
                String payload = (String) cachedResult.getPayload();
                // The cached result carries an empty path; its last value is the size of the chain
                // stored for key.
                return new ReflectionResult<>(
                        payload,
                        "",
                        cachedResult.getExtra(),
                        cache.get(key).size()
                );
            }
        }

        // Fresh for each call and capped at 2000 entries. The root is added first, so a field
        // pointing back to it is not walked again.
        LruKeyCache<Object> visited = new LruKeyCache<>(2000);
        visited.add(object);

        try {
            // conditionStringLength defaults to the token length and minLen to a depth cap of 50;
            // maxDepth 5 only goes to getFields. With result cap 1, every add below returns as
            // soon as the set holds one hit, so the set has at most one entry.
            Set<ReflectionResult<String>> outerSet = collectMatches(
                    object,
                    searchedUrl.toLowerCase(Locale.US),
                    exactMatch,
                    visited,
                    new SafeStack<>(),
                    new HashSet<>(),
                    "",
                    conditionStringLength != null ? conditionStringLength : searchedUrl.length(),
                    minLen != null ? minLen : 50,
                    5,
                    0,
                    1
            );

            // No hit means nothing is cached and null is returned.
            if (outerSet.isEmpty()) return null;

            ReflectionResult<String> first = outerSet.iterator().next();
            // The chain of this hit replaces whatever was stored for key, so the next call for the
            // same key tries it first.
            cache.put(key, first.getChain());
            return first;

        } catch (IllegalAccessException e) {
            // Only IllegalAccessException is caught here, because per-field exceptions are already
            // logged and skipped inside collectMatches.
            return null;
        } finally {
            // Clearing in finally drops the references the visited cache holds into the graph,
            // whether the walk returned or threw.
            visited.clear();
        }
    }

    // ===========================================================
    //              Multi-Result Search
    // ===========================================================

    public static Set<ReflectionResult<String>> findAllMatches(
            AdObjectType key,
            Object object,
            String searchedUrl,
            Integer conditionStringLength,
            Integer minLen
    ) {

        // Missing input gives an empty mutable set, never null, the same as the failure path
        // below.
        if (object == null || TextUtils.isEmpty(searchedUrl)) {
            return new HashSet<>();
        }

        // A successful replay of the stored chain returns a one-element set, even if a full walk
        // would find more hits.
        if (cache.contains(key)) {
            MediationResult cachedResult = ReflectiveViewFinder.findView(
                    key,
                    String.class,
                    object,
                    cache,
                    searchedUrl,
                    false
            );
            if (cachedResult.getSuccess()) {
                String payload = (String) cachedResult.getPayload();
                HashSet<ReflectionResult<String>> cachedSet = new HashSet<>();
                ReflectionResult<String> response = new ReflectionResult<>(
                        payload,
                        "",
                        cachedResult.getExtra(),
                        cache.get(key).size()
                );
                cachedSet.add(response);
                return cachedSet;
            }
        }

        // Unlike findFirstMatch, the root is not added to visited first, so a field that cycles
        // back to the root walks it once more.
        LruKeyCache<Object> visited = new LruKeyCache<>(2000);
        Set<ReflectionResult<String>> result = null;

        try {
            // Result cap 1000: hits accumulate in the one shared set until 1000 are collected. The
            // length and depth defaults are the same as in findFirstMatch.
            result = collectMatches(
                    object,
                    searchedUrl.toLowerCase(Locale.US),
                    false,
                    visited,
                    new SafeStack<>(),
                    new HashSet<>(),
                    "",
                    conditionStringLength != null ? conditionStringLength : searchedUrl.length(),
                    minLen != null ? minLen : 50,
                    5,
                    0,
                    1000
            );
            // Only an unambiguous single hit is remembered in the cache
            if (!result.isEmpty() && result.size() == 1) {
                cache.put(key, result.iterator().next().getChain());
            }
            return result;

        } catch (IllegalAccessException e) {
            // Same empty-set contract as for missing input.
            return new HashSet<>();
        } finally {
            visited.clear();
        }
    }

    // ===========================================================
    //                    Recursive collector
    // ===========================================================

    /**
     * Walks the fields of {@code object} recursively and collects strings of at least
     * {@code minLen} characters that contain {@code url}. {@code maxMinLen} caps the
     * recursion depth.
     */
    public static Set<ReflectionResult<String>> collectMatches(
            Object object,
            String url,
            boolean exactMatch,
            LruKeyCache<Object> visited,
            SafeStack<FieldStep> chainStack,
            HashSet<ReflectionResult<String>> results,
            String path,
            int minLen,
            int maxMinLen,
            int maxDepth,
            int currentDepth,
            int maxMaxResults
    ) throws IllegalAccessException {

        // Depth guard: with maxMinLen 50, a call at currentDepth 51 stops here. The object is
        // removed from visited so that it can still be searched if reached again by a shorter
        // path. The pop removes the step the caller pushed for it.
        if (currentDepth > maxMinLen) {
            visited.remove(object);
            chainStack.pop();
            return results;
        }

        // The adds below already return once the set reaches maxMaxResults; this entry check only
        // stops a call made with a set already past the cap.
        if (results.size() > maxMaxResults) {
            chainStack.pop();
            return results;
        }

        // A null referent from a WeakReference or AtomicReference ends here.
        if (object == null) {
            chainStack.pop();
            return results;
        }

        // The SDK's own classes are never searched
        if (object.getClass().getPackage() != null && (
                object.getClass().getPackage().getName().startsWith("com.mibefen")
                        || object.getClass().getPackage().getName().startsWith("p.haeg.mediation"))
        ) {
            // Each early exit pops once, because every recursive call is preceded by a push of the
            // step that led to this object.
            chainStack.pop();
            return results;
        }

        // maxDepth and a filter chosen by currentDepth go only to getFields; the recursion itself
        // is bounded by maxMinLen above.
        Field[] fields = ActivityProvider.getFields(object, false, ActivityProvider.fieldFilter(currentDepth), maxDepth);
        if (fields.length < 1) {
            chainStack.pop();
            return results;
        }

        for (Field f : fields) {

            // The read happens before the per-field try, so anything it throws leaves
            // collectMatches instead of being logged.
            Object val = ActivityProvider.getFieldValue(object, f);
            if (val == null) continue;

            try {
                // Values that match isDistinctSafeClass against String or isSimpleValue, or that
                // are already in visited, are neither tested nor walked.
                if (ClassAvailability.isDistinctSafeClass(val.getClass(), String.class) || ActivityProvider.isSimpleValue(val) || visited.contains(val)) {
                    continue;
                }
                if (val instanceof Proxy) {
                    // The handler takes the proxy's place: the walk continues into the
                    // InvocationHandler, and the chain records a PROXY step for this field.
                    InvocationHandler handler = Proxy.getInvocationHandler(val);
                    chainStack.push(new FieldStep(f, CachedFieldType.PROXY));
                    Set<ReflectionResult<String>> rs = collectMatches(
                            handler,
                            url,
                            exactMatch,
                            visited,
                            chainStack,
                            results,
                            path + "." + f.getName(),
                            minLen,
                            maxMinLen,
                            maxDepth,
                            currentDepth + 1,
                            maxMaxResults
                    );
                    // A set that is full on return ends this level at once; otherwise the loop
                    // moves to the next field.
                    if (rs.size() >= maxMaxResults) return rs;
                    continue;
                }

                // Collections
                if (val instanceof Collection<?>) {

                    // Empty collections are skipped without being marked visited.
                    if (((Collection<?>) val).isEmpty()) continue;

                    for (Object it : (Collection<?>) val) {

                        if (it instanceof String) {
                            String s = (String) it;
                            // String elements are tested directly; one shorter than minLen is
                            // skipped before the contains check.
                            if (s.length() < minLen) continue;

                            if (s.toLowerCase(Locale.US).contains(url)) {
                                // The step is pushed only while the result is built, so the
                                // recorded chain ends with this field, and it is popped right
                                // after. The same push, add, pop pattern is used for every hit
                                // below.
                                chainStack.push(new FieldStep(f, CachedFieldType.COLLECTION));
                                String fullPath = path + "." + f.getName();
                                results.add(
                                        new ReflectionResult<>(
                                                s,
                                                fullPath,
                                                chainStack,
                                                val,
                                                currentDepth
                                        )
                                );
                                chainStack.pop();
                                // With findFirstMatch's cap of 1, this returns on the first hit.
                                if (results.size() >= maxMaxResults) return results;
                            }
                            continue;
                        }

                        if (it == null) continue;

                        // The collection is marked visited, not the element, so the same
                        // collection reached through another field is skipped. Every element
                        // shares one COLLECTION step with no index.
                        visited.add(val);
                        chainStack.push(new FieldStep(f, CachedFieldType.COLLECTION));
                        Set<ReflectionResult<String>> r = collectMatches(
                                it,
                                url,
                                exactMatch,
                                visited,
                                chainStack,
                                results,
                                path + "." + f.getName(),
                                minLen,
                                maxMinLen,
                                maxDepth,
                                currentDepth + 1,
                                maxMaxResults
                        );
                        // A full set from an element's subtree ends the walk at this level.
                        if (r.size() >= maxMaxResults) return r;
                    }
                    continue;
                }

                if (val instanceof Map<?, ?>) {
                    // Keys and values are checked separately, so one entry can add up to two
                    // results.
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) val).entrySet()) {
                        if (entry.getKey() instanceof String) {
                            String key = (String) entry.getKey();
                            // String keys are tested like other strings; the owner recorded is the
                            // map itself, as for collections and arrays.
                            if (key.length() >= minLen && key.toLowerCase(Locale.US).contains(url)) {
                                chainStack.push(new FieldStep(f, CachedFieldType.MAP_KEY));
                                String fullPath = path + "." + f.getName();
                                results.add(
                                        new ReflectionResult<>(
                                                key,
                                                fullPath,
                                                chainStack,
                                                val, // owner = the map
                                                currentDepth));
                                chainStack.pop();
                                if (results.size() >= maxMaxResults)
                                    return results;
                            }
                        } else if (entry.getKey() == null) {
                            // Entries with a null key are skipped, value included
                            continue;
                        } else {
                            // Keys that are neither String nor null are walked as objects under a
                            // MAP_KEY step, with the map marked visited.
                            visited.add(val);
                            chainStack.push(new FieldStep(f, CachedFieldType.MAP_KEY));
                            Set<ReflectionResult<String>> rs = collectMatches(
                                    entry.getKey(),
                                    url,
                                    exactMatch,
                                    visited,
                                    chainStack,
                                    results,
                                    path + "." + f.getName(),
                                    minLen,
                                    maxMinLen,
                                    maxDepth,
                                    currentDepth + 1,
                                    maxMaxResults
                            );
                            if (rs.size() >= maxMaxResults)
                                return rs;
                        }

                        // String values are tested directly, with the map as owner and a MAP_VALUE
                        // step.
                        if (entry.getValue() instanceof String) {
                            String v = (String) entry.getValue();
                            if (v.length() >= minLen && v.toLowerCase(Locale.US).contains(url)) {
                                chainStack.push(new FieldStep(f, CachedFieldType.MAP_VALUE));
                                String fullPath = path + "." + f.getName();
                                results.add(
                                        new ReflectionResult<>(
                                                v,
                                                fullPath,
                                                chainStack,
                                                val, // owner
                                                currentDepth
                                        )
                                );
                                chainStack.pop();
                                if (results.size() >= maxMaxResults)
                                    return results;
                            }
                        } else if (entry.getValue() != null) {
                            // Non-String values are first tested through their toString. Only when
                            // that does not match is the value walked as an object under
                            // MAP_VALUE.
                            String s = entry.getValue().toString();
                            if (s.length() >= minLen && s.toLowerCase(Locale.US).contains(url)) {
                                chainStack.push(new FieldStep(f, CachedFieldType.MAP_VALUE));
                                String fullPath = path + "." + f.getName();
                                results.add(
                                        new ReflectionResult<>(
                                                s,
                                                fullPath,
                                                chainStack,
                                                val,
                                                currentDepth
                                        )
                                );
                                chainStack.pop();
                                if (results.size() >= maxMaxResults)
                                    return results;
                            } else {
                                visited.add(val);
                                chainStack.push(new FieldStep(f, CachedFieldType.MAP_VALUE));
                                Set<ReflectionResult<String>> r = collectMatches(
                                        entry.getValue(),
                                        url,
                                        exactMatch,
                                        visited,
                                        chainStack,
                                        results,
                                        path + "." + f.getName(),
                                        minLen,
                                        maxMinLen,
                                        maxDepth,
                                        currentDepth + 1,
                                        maxMaxResults
                                );
                                if (r.size() >= maxMaxResults) return r;
                            }
                        }
                    }
                    continue;
                }

                if (val instanceof JSONObject) {
                    // Only the strings JsonUtils.extractStrings yields are tested, and the
                    // JSONObject is not walked by reflection. The owner recorded is the object
                    // holding the field, not the JSONObject.
                    for (String str : JsonUtils.extractStrings(((JSONObject) val))) {
                        if (str.length() < minLen) continue;
                        if (str.toLowerCase(Locale.US).contains(url)) {
                            chainStack.push(new FieldStep(f, CachedFieldType.REGULAR));
                            String fullPath = path + "." + f.getName();
                            results.add(
                                    new ReflectionResult<>(
                                            str,
                                            fullPath,
                                            chainStack,
                                            object,
                                            currentDepth
                                    )
                            );
                            chainStack.pop();
                            if (results.size() >= maxMaxResults)
                                return results;
                        }
                    }
                    continue;
                }

                if (val instanceof Object[]) {
                    // Empty arrays are skipped without being marked visited.
                    if (((Object[]) val).length < 1) continue;
                    for (Object it : (Object[]) val) {
                        if (it instanceof String) {
                            String s = (String) it;
                            // String elements follow the same length-then-contains test as
                            // collection elements.
                            if (s.length() < minLen) continue;
                            if (s.toLowerCase(Locale.US).contains(url)) {
                                chainStack.push(new FieldStep(f, CachedFieldType.OBJECT_ARRAY));
                                String fullPath = path + "." + f.getName();
                                results.add(
                                        new ReflectionResult<>(
                                                s,
                                                fullPath,
                                                chainStack,
                                                val,
                                                currentDepth
                                        )
                                );
                                chainStack.pop();
                                if (results.size() >= maxMaxResults)
                                    return results;
                            }
                            continue;
                        }

                        if (it == null) continue;

                        // As with collections, the array is marked visited and its elements share
                        // one OBJECT_ARRAY step.
                        visited.add(val);
                        chainStack.push(new FieldStep(f, CachedFieldType.OBJECT_ARRAY));
                        Set<ReflectionResult<String>> r = collectMatches(
                                it,
                                url,
                                exactMatch,
                                visited,
                                chainStack,
                                results,
                                path + "." + f.getName(),
                                minLen,
                                maxMinLen,
                                maxDepth,
                                currentDepth + 1,
                                maxMaxResults
                        );
                        if (r.size() >= maxMaxResults)
                            return r;
                    }
                    continue;
                }

                if (val instanceof WeakReference<?>) {
                    // A String referent is tested directly. When it is too short or lacks the
                    // token, continue also skips the walk below.
                    if (((WeakReference<?>) val).get() instanceof String) {
                        String s = (String) ((WeakReference<?>) val).get();
                        if (s.length() < minLen) continue;
                        if (!s.toLowerCase(Locale.US).contains(url)) continue;
                        chainStack.push(new FieldStep(f, CachedFieldType.WEAKREFERENCE));
                        String fullPath = path + "." + f.getName();
                        results.add(
                                new ReflectionResult<>(
                                        s,
                                        fullPath,
                                        chainStack,
                                        object,
                                        currentDepth
                                )
                        );
                        chainStack.pop();
                        if (results.size() >= maxMaxResults)
                            return results;
                    }
                    // The referent is walked only when the next depth stays below maxMinLen, one
                    // level tighter than the entry guard. Neither the reference nor its referent
                    // is added to visited.
                    if (currentDepth + 1 < maxMinLen) {
                        chainStack.push(new FieldStep(f, CachedFieldType.WEAKREFERENCE));
                        Set<ReflectionResult<String>> r = collectMatches(
                                ((WeakReference<?>) val).get(),
                                url,
                                exactMatch,
                                visited,
                                chainStack,
                                results,
                                path + "." + f.getName(),
                                minLen,
                                maxMinLen,
                                maxDepth,
                                currentDepth + 1,
                                maxMaxResults
                        );
                        if (r.size() >= maxMaxResults)
                            return r;
                    }
                    continue;
                }

                if (val instanceof AtomicReference<?>) {
                    // Handled like WeakReference, but with an ATOMICREFERENCE step.
                    if (((AtomicReference<?>) val).get() instanceof String) {
                        String s = (String) ((AtomicReference<?>) val).get();
                        if (s.length() < minLen) continue;
                        if (!s.toLowerCase(Locale.US).contains(url)) continue;
                        chainStack.push(new FieldStep(f, CachedFieldType.ATOMICREFERENCE));
                        String fullPath = path + "." + f.getName();
                        results.add(
                                new ReflectionResult<>(
                                        s,
                                        fullPath,
                                        chainStack,
                                        object,
                                        currentDepth
                                )
                        );
                        chainStack.pop();
                        if (results.size() >= maxMaxResults)
                            return results;
                    }
                    if (currentDepth + 1 < maxMinLen) {
                        chainStack.push(new FieldStep(f, CachedFieldType.ATOMICREFERENCE));
                        Set<ReflectionResult<String>> r = collectMatches(
                                ((AtomicReference<?>) val).get(),
                                url,
                                exactMatch,
                                visited,
                                chainStack,
                                results,
                                path + "." + f.getName(),
                                minLen,
                                maxMinLen,
                                maxDepth,
                                currentDepth + 1,
                                maxMaxResults
                        );
                        if (r.size() >= maxMaxResults) return r;
                    }
                    continue;
                }


                // String ------------------------------------------------------
                if (val instanceof String) {
                    String s = (String) val;
                    if (s.length() < minLen) continue;
                    // Plain String fields: the lowercased value must contain the lowercased token,
                    // and the owner recorded is the object that declares the field.
                    if (s.toLowerCase(Locale.US).contains(url)) {
                        chainStack.push(new FieldStep(f, CachedFieldType.REGULAR));
                        String fullPath = path + "." + f.getName();
                        results.add(
                                new ReflectionResult<>(
                                        s,
                                        fullPath,
                                        chainStack,
                                        object,
                                        currentDepth
                                )
                        );
                        chainStack.pop();
                        if (results.size() >= maxMaxResults)
                            return results;
                    }
                    continue;
                }

                // Only when exactMatch is set, which no caller here does, is any other value
                // tested through toString, and that text is not lowercased. A match is recorded
                // and the value is still walked below.
                if (exactMatch && val.toString().contains(url)) {
                    chainStack.push(new FieldStep(f, CachedFieldType.REGULAR));
                    String s = val.toString();
                    String fullPath = path + "." + f.getName();
                    results.add(
                            new ReflectionResult<>(
                                    s,
                                    fullPath,
                                    chainStack,
                                    object,
                                    currentDepth
                            )
                    );
                    chainStack.pop();
                    if (results.size() >= maxMaxResults)
                        return results;
                }

                // Object -------------------------------------------------------
                visited.add(val);
                // Any other object is marked visited and walked one level deeper under a REGULAR
                // step.
                chainStack.push(new FieldStep(f, CachedFieldType.REGULAR));
                Set<ReflectionResult<String>> r = collectMatches(
                        val,
                        url,
                        exactMatch,
                        visited,
                        chainStack,
                        results,
                        path + "." + f.getName(),
                        minLen,
                        maxMinLen,
                        maxDepth,
                        currentDepth + 1,
                        maxMaxResults
                );
                if (r.size() >= maxMaxResults) return r;

            } catch (java.lang.Exception ignored) {
                // A failure on one field is logged through ignoreError and the loop goes on to the
                // next field; OutOfMemoryError is handled the same way.
                MibeFenLogger.ignoreError(ignored);
            } catch (OutOfMemoryError ignored) {
                MibeFenLogger.ignoreError(ignored);
            }

        }
        // End of the field loop: pop the step the caller pushed for this object and return the
        // shared set, which holds the hits of the whole walk so far, not just this subtree.
        chainStack.pop();
        return results;
    }

    /**
     * Walks the whole graph under root for the lowercased token, without reading or writing the
     * cache. Strings must be at least as long as the token, maxMinLen (default 50) caps the depth,
     * and up to 1000 hits are collected.
     */
    public static Set<ReflectionResult<String>> findAllInObject(Object root, String failedClickToken, Integer maxMinLen) {
        if (root == null || TextUtils.isEmpty(failedClickToken)) {
            return new HashSet<>();
        }

        LruKeyCache<Object> visited = new LruKeyCache<>(2000);

        try {
            Set<ReflectionResult<String>> rs = collectMatches(
                    root,
                    failedClickToken.toLowerCase(Locale.US),
                    false,
                    visited,
                    new SafeStack<>(),
                    new HashSet<>(),
                    "",
                    failedClickToken.length(),
                    maxMinLen != null ? maxMinLen : 50,
                    5,
                    0,
                    1000
            );

            // The set is returned as built, with no chain stored for later calls.
            return rs;

        } catch (IllegalAccessException e) {
            return new HashSet<>();
        } finally {
            visited.clear();
        }
    }

    /**
     * Reads a public static String constant by name, including one inherited, because getField
     * does not see non-public fields. Any failure gives null after logging: a missing field, a
     * null clazz, an instance field read with null, or a non-String value.
     */
    public static String readStaticString(Class<?> clazz, String constName) {
        try {
            Field f = clazz.getField(constName);
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (java.lang.Exception ignored) {
            MibeFenLogger.ignoreError(ignored);
        }
        return null;
    }

    public static void init() {

    }
}
