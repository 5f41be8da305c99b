/*
 * Collects each distinct matched substring in order of first appearance; repeated hits collapse in
 * the LinkedHashSet, and a null text or pattern gives an empty set.
 */
package p.haeg.mediation;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "spl" patterns found in a text.
 */
public final class SplMatcher {
    private SplMatcher() {
    }

    public static Set<String> findMatches(String text, Pattern pattern) {
        Set<String> matches = new LinkedHashSet<>();
        if (text == null || pattern == null) return matches;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) matches.add(matcher.group());
        return matches;
    }
}
