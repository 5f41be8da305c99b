/*
 * Static helpers for ad web content. They give a depth-first search for the first WebView in a
 * view tree or an activity window, and a check for empty JSON text. They also parse the Chrome
 * major version from a user agent and collect regex matches from ad markup, including matches
 * found inside quoted parts of each match.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.VideoView;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebUtils {


    public static WebView findWebViewInActivity(Activity activity) {
        // Any missing link from the activity to the root view gives null instead of an exception.
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null || activity.getWindow().getDecorView().getRootView() == null)
            return null;
        return findWebView(activity.getWindow().getDecorView().getRootView());
    }


    public static boolean isNullOrEmptyJson(String json) {
        // Treats the literal texts [] and null as empty, but not {} or whitespace.
        return TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null");
    }


    public static WebView findWebView(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof WebView) {
            return (WebView) view;
        } else if (view instanceof ViewStub) {
            return null;
        } else if (view instanceof VideoView) {
            return null;
        } else if (!(view instanceof ViewGroup)) {
            return null;
        } else {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are searched in index order, depth first, so the first WebView reached in
            // that order is returned even if others exist.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                WebView childWebView = findWebView(viewGroup.getChildAt(i));
                if (childWebView != null) return childWebView;
            }
            return null;
        }
    }

    public static int parseChromeMajorVersion(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) return 0;
        // The pattern matches one character, then Chrome or chrome, a slash and a run of digits
        // and dots. For "... Chrome/96.0.4664.45 Safari" the match ends at 96.0.4664.45, the split
        // on "/" isolates that version and 96 is returned.
        String chromePattern = "(\\n\\r)*.[C|c]hrome/(([0-9]|\\.)+)";
        Matcher matcher = Pattern.compile(chromePattern).matcher(userAgent);
        if (matcher.find()) {
            String chromeVersionAndMajor = matcher.group(0);
            String[] chromeVersion = chromeVersionAndMajor.split("/");
            if (chromeVersion.length > 1) {
                String[] chromeVersionParts = chromeVersion[1].split("\\.");
                // A version with no dot, such as Chrome/96, returns 0 rather than 96.
                if (chromeVersionParts.length > 1) {
                    return Integer.parseInt(chromeVersionParts[0]);
                }
            }
        }
        return 0;
    }

    public static Set<String> findMatches(String adString, Pattern regexPattern) {
        // A HashSet drops duplicate strings and keeps no order; empty input or a null pattern
        // returns it empty.
        Set<String> extractedContent = new HashSet<>();
        if (!TextUtils.isEmpty(adString) && regexPattern != null) {
            Matcher matcher = regexPattern.matcher(adString);
            while (matcher.find()) {
                try {
                    // Each match is HTML-decoded and split on single or double quotes, and the
                    // text before the first quote is added.
                    String[] matchedParts = Html.fromHtml(matcher.group()).toString().split("[\"\']");
                    extractedContent.add(matchedParts[0]);
                    for (int i = 1; i < matchedParts.length; i++) {
                        // Later parts are searched again only if they have at least 11 characters
                        // and start with a letter, and each such part adds only its first match.
                        if ((matchedParts[i].length() < 11) || !Character.isLetter(matchedParts[i].charAt(0)))
                            continue;
                        Matcher innerMatcher = regexPattern.matcher(matchedParts[i]);
                        if (innerMatcher.find()) {
                            extractedContent.add(innerMatcher.group());
                        }
                    }
                } catch (Exception e) {
                    // A failure on one match is logged and skipped, and the loop moves on to the
                    // next match.
                    MibeFenLogger.ignoreError(e);
                }
            }
        }
        return extractedContent;
    }
}
