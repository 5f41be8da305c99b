/*
 * Static JSON helpers. One walks an object depth-first and gathers each distinct string value in
 * first-seen order. Another returns a copy with trimmed strings, in which strings that look like
 * JSON objects are parsed and normalized recursively. A third builds a form-encoded body from the
 * top-level keys. Numbers, booleans and null are skipped when collecting but kept unchanged when
 * normalizing.
 */
package p.haeg.mediation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** Every string value in the object, its nested objects and arrays. */
    public static Set<String> extractStrings(JSONObject json) {
        // LinkedHashSet drops repeated strings and keeps first-seen order; for example
        // {"a":"x","b":["x","y"]} gives x and y once each.
        Set<String> result = new LinkedHashSet<>();
        collect(json, result);
        return result;
    }

    private static void collect(Object value, Set<String> result) {
        // Only values are gathered, never keys; numbers, booleans and JSONObject.NULL match no
        // branch and are dropped.
        if (value instanceof String) {
            result.add((String) value);
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) collect(object.opt(keys.next()), result);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) collect(array.opt(i), result);
        }
    }

    /**
     * A copy whose string values are trimmed and whose strings that hold JSON are parsed, so block
     * rules match the values inside them too.
     */
    public static JSONObject normalize(JSONObject json) throws JSONException {
        JSONObject result = new JSONObject();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, normalizeValue(json.opt(key)));
        }
        return result;
    }

    private static Object normalizeValue(Object value) throws JSONException {
        if (value instanceof JSONObject) return normalize((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value, result = new JSONArray();
            for (int i = 0; i < array.length(); i++) result.put(normalizeValue(array.opt(i)));
            return result;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only text wrapped in braces is tried as an object, so arrays held in strings stay
            // text, and text that fails to parse is returned trimmed, e.g. " {bad} " becomes
            // "{bad}".
            if (text.startsWith("{") && text.endsWith("}")) {
                try {
                    return normalize(new JSONObject(text));
                } catch (JSONException ignored) {
                }
            }
            return text;
        }
        return value;
    }

    /** The object as a form body: each top-level key=value, URL-encoded, joined with '&'. */
    public static String urlEncode(JSONObject json) {
        StringBuilder body = new StringBuilder();
        Iterator<String> keys = json.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (body.length() > 0) body.append('&');
                // Values go through String.valueOf, so nested objects are encoded as their JSON
                // text and JSONObject.NULL as null; for example {"a":"b c"} gives a=b+c.
                body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(json.opt(key)), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support; if this is ever reached, the
            // body built so far is returned.
            MibeFenLogger.ignoreError(e);
        }
        return body.toString();
    }
}
