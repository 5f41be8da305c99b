package p.haeg.mediation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Finds an ad's JSON payload inside a network's ad object: the first string, down to the given
 * depth, that holds the configured marker ("me", else the first of "keys") and parses as a JSON object.
 */
public final class AdPayloadBuilder {
    private AdPayloadBuilder() {
    }

    public static void reset() {
    }

    public static JSONObject build(AdObjectType key, Object adObject, String me, List<String> keys, Integer md) {
        if (adObject == null) return null;
        String marker = me != null && !me.isEmpty() ? me : (keys != null && !keys.isEmpty() ? keys.get(0) : null);
        if (marker == null) return null;
        ReflectionResult<String> found = ExtractionHelper.findString(key, adObject, marker, md);
        return found != null ? parse(found.getValue()) : null;
    }

    /** The JSON object the text is, or the one it holds between its first '{' and last '}'. */
    static JSONObject parse(String text) {
        if (text == null) return null;
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        if (start < 0 || end <= start) return null;
        try {
            return new JSONObject(text.substring(start, end + 1));
        } catch (JSONException e) {
            return null;
        }
    }
}
