package p.haeg.mediation;

import org.json.JSONArray;

import java.util.regex.Pattern;

/**
 * The SDK config's "spl" list: URL patterns whose presence in what a banner loads marks it as one
 * to check (e.g. known ad-serving paths), as one regular expression.
 */
public class SplConfig {
    private Pattern pattern;

    public void load(JSONArray spl) {
        StringBuilder alternatives = new StringBuilder();
        for (int i = 0; spl != null && i < spl.length(); i++) {
            String entry = spl.optString(i, "");
            if (entry.isEmpty()) continue;
            if (alternatives.length() > 0) alternatives.append('|');
            alternatives.append(Pattern.quote(entry));
        }
        pattern = alternatives.length() == 0 ? null : Pattern.compile(alternatives.toString(), Pattern.CASE_INSENSITIVE);
    }

    /** The patterns as one expression, or null when the list is empty. */
    public Pattern getPattern() {
        return pattern;
    }
}
