package p.haeg.mediation;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Finds the JSON that an ad network keeps about its served ad: a string in the ad's object graph
 * (searched to depth {@code md}) that contains the config's marker {@code me} and parses to a
 * JSON object holding every key the config lists.
 */
public final class AdPayloadBuilder {
    private AdPayloadBuilder() {
    }

    /** Called when the SDK's reflection caches are flushed; the search keeps no state of its own. */
    public static void reset() {
    }

    public static JSONObject build(AdObjectType key, Object root, String me, List<String> keys, Integer md) {
        if (root == null || TextUtils.isEmpty(me)) {
            return null;
        }
        for (ReflectionResult<String> found : ExtractionHelper.findAllMatches(key, root, me, me.length(), md)) {
            JSONObject json = parse(found.getValue());
            if (json != null && hasKeys(json, keys)) {
                return json;
            }
        }
        return null;
    }

    private static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        if (start < 0 || end <= start) {
            return null;
        }
        try {
            return new JSONObject(text.substring(start, end + 1));
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean hasKeys(JSONObject json, List<String> keys) {
        if (keys != null) {
            for (String k : keys) {
                if (!json.has(k)) {
                    return false;
                }
            }
        }
        return true;
    }
}
