/*
 * Collects URL strings reachable from an object by walking its fields through reflection, either
 * directly or on the TaskExecutor with a callback. The walk is limited in depth, 50 by default,
 * and uses an LRU cache of up to 2000 visited objects to limit revisits. URIs, strings, small
 * string arrays, JSON objects, image and video views, and weak references to strings are read for
 * URLs. Proxies are walked through their handlers. Collections and maps of up to 30 entries are
 * walked element by element, and any other object is walked field by field.
 */
package p.haeg.mediation;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UrlExtractor {

    public static void loadUrlsAsync(Object target, ResultCallback<Set<String>> callback) {
        TaskExecutor.getInstance().executeWithCallback(
                new AdAction(() -> collectUrls(target)), callback
        );
    }

    public static void loadUrlsAsync(Object target, Integer depth, ResultCallback<Set<String>> callback) {
        TaskExecutor.getInstance().executeWithCallback(
                new AdAction(() -> collectUrls(target, depth)), callback
        );
    }

    public static Set<String> collectUrls(Object obj) {
        return collectUrls(obj, 50);
    }

    public static Set<String> collectUrls(Object obj, Integer depth) {
        // Null input gives an empty set.
        if (obj == null) {
            return new HashSet<>();
        }
        Set<String> urls = new HashSet<>();
        LruKeyCache<Object> visited = new LruKeyCache<>(2000);
        try {
            // A null depth is unboxed inside this try, so it gives an empty set. Any exception
            // that escapes the walk also throws away the URLs found so far. The cache is cleared
            // in every case.
            collectUrlsRecursive(obj, visited, (HashSet<String>) urls, 0, depth);
        } catch (Exception e) {
            return new HashSet<>();
        } finally {
            visited.clear();
        }
        return urls;
    }

    public static Set<String> collectUrlsRecursive(
            Object obj,
            LruKeyCache<Object> visited,
            HashSet<String> urls,
            int depth,
            int maxDepth
    ) {
        // The check runs before a level is read. With maxDepth 50, objects at depth 50 are read
        // and their children at 51 are not. collectUrls(obj, 0) reads only the root's own fields.
        if (depth > maxDepth) return urls;

        Field[] fields = ActivityProvider.getFields(obj, false, ActivityProvider.fieldFilter(depth));
        if (fields.length < 1) return urls;

        for (Field field : fields) {
            // Failures are caught per field, so one unreadable field does not end the walk over
            // the rest.
            try {

                Object value = ActivityProvider.getFieldValue(obj, field);
                if (value == null) continue;

                if (value instanceof URI) {
                    urls.add(value.toString());
                    continue;
                }

                Class<?> type = value.getClass();
                if (ClassAvailability.isDistinctSafeClass(type, String.class)) continue;
                if (ActivityProvider.isIgnored(value)) continue;

                // Only objects that are walked, and containers too large to walk, are marked
                // visited. Proxies, strings read here, small string arrays, JSON objects and views
                // are never added.
                if (visited.contains(value)) {
                    continue;
                }

                // Non-URL strings are scanned for embedded URLs and then still walked below
                if (value instanceof String) {
                    String text = (String) value;
                    // A valid URL is added whole and the field is done. Otherwise every URL found
                    // inside the text is added.
                    if (URLUtil.isValidUrl(text)) {
                        urls.add(text);
                        continue;
                    }
                    urls.addAll(ClassAvailability.extractUrls(text));
                }

                if (value instanceof Proxy) {
                    InvocationHandler handler = Proxy.getInvocationHandler(((Proxy) value));
                    // The proxy's handler is walked one level deeper in place of the proxy.
                    collectUrlsRecursive(handler, visited, urls, depth + 1, maxDepth);
                }
                else if (value instanceof Collection<?>) {
                    Collection<?> c = (Collection<?>) value;
                    // Example: a list of 31 items is only marked visited; a list of 30 is walked
                    // element by element.
                    if (c.size() > 30) {
                        visited.add(value);
                        continue;
                    }

                    for (Object element : c) {
                        if (element == null) continue;
                        // The container is marked on its first non-null element, before recursing,
                        // so a path that leads back to it stops there.
                        visited.add(value);
                        collectUrlsRecursive(element, visited, urls, depth + 1, maxDepth);
                    }
                }
                else if (value instanceof Map<?, ?>) {
                    Map<?, ?> m = (Map<?, ?>) value;
                    if (m.size() > 30) {
                        visited.add(value);
                        continue;
                    }

                    for (Map.Entry<?, ?> entry : m.entrySet()) {
                        // An entry with a null key or value is skipped whole. Otherwise the key
                        // and the value are each walked one level deeper.
                        if (entry.getKey() == null || entry.getValue() == null) continue;
                        visited.add(value);
                        collectUrlsRecursive(entry.getKey(), visited, urls, depth + 1, maxDepth);
                        collectUrlsRecursive(entry.getValue(), visited, urls, depth + 1, maxDepth);
                    }
                }

                else if (value instanceof String[]) {
                    String[] strings = (String[]) value;

                    // An oversized array is only marked visited. A small one is read in place,
                    // with null or empty entries ignored.
                    if (strings.length > 30) {
                        visited.add(value);
                    } else {
                        for (String text : strings) {
                            if (URLUtil.isValidUrl(text)) {
                                urls.add(text);
                                continue;
                            }
                            if (!TextUtils.isEmpty(text)) {
                                urls.addAll(ClassAvailability.extractUrls(text));
                            }
                        }
                    }
                }
                else if (value instanceof JSONObject) {
                    // Each string pulled from the JSON object gets the same URL test as a string
                    // field.
                    for (String text : JsonUtils.extractStrings((JSONObject) value)) {
                        if (URLUtil.isValidUrl(text)) {
                            urls.add(text);
                            continue;
                        }
                        urls.addAll(ClassAvailability.extractUrls(text));
                    }
                }

                else if (value instanceof ImageView) {
                    Uri uri = getImageViewUri((ImageView) value);
                    if (uri != null) urls.add(uri.toString());
                }

                else if (value instanceof VideoView) {
                    Uri uri = getVideoViewUri((VideoView) value);
                    if (uri != null) urls.add(uri.toString());
                }

                else if (value instanceof WeakReference<?> && ((WeakReference<?>) value).get() instanceof String) {
                    // Only weak references whose referent is a String at check time are read here.
                    // Others fall through to the last branch and are walked as objects.
                    String text = (String) ((WeakReference<?>) value).get();
                    if (URLUtil.isValidUrl(text)) {
                        urls.add(text);
                        continue;
                    }
                    urls.addAll(ClassAvailability.extractUrls(text));
                }
                else {
                    // Any other object is marked visited and its own fields are walked one level
                    // deeper.
                    visited.add(value);
                    collectUrlsRecursive(value, visited, urls, depth + 1, maxDepth);
                }

            } catch (Exception ignored) {
            }
        }

        return urls;
    }

    public static Uri getVideoViewUri(VideoView videoView) {
        // Only IllegalAccessException gives null. Other reflection errors propagate, and
        // collectUrlsRecursive's per-field catch absorbs them.
        Field mUriField = ActivityProvider.findField(VideoView.class, "mUri");
        mUriField.setAccessible(true);
        try {
            return (Uri) mUriField.get(videoView);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static Uri getImageViewUri(ImageView imageView) {
        // Same reflective read as getVideoViewUri, applied to the mUri field declared on
        // ImageView.
        Field mUriField = ActivityProvider.findField(ImageView.class, "mUri");
        mUriField.setAccessible(true);
        try {
            return (Uri) mUriField.get(imageView);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
