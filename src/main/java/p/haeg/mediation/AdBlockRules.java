package p.haeg.mediation;

import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The block rules of the block list ("domains", and "clkDomains" for click targets): a rule names a
 * domain, which also covers its subdomains, with its rule version ("1..." blocks, "0..." reports,
 * "#n" the reason id), the creative it is about ("bcid") and whether a match is sent ("send").
 * A rule is a version string, or an object {"ver", "bcid", "send"}.
 */
public class AdBlockRules {
    private final Map<String, BlockMatch> cache = new HashMap<>();

    /** The rule for the URL's (or host's) domain or a parent domain, or a non-match. */
    public BlockMatch match(String urlOrHost) {
        if (urlOrHost == null || urlOrHost.isEmpty()) return new BlockMatch(false);
        String host = urlOrHost.contains("://") ? Uri.parse(urlOrHost).getHost() : urlOrHost;
        if (host == null) return new BlockMatch(false);
        host = host.toLowerCase(Locale.ROOT);
        synchronized (cache) {
            BlockMatch cached = cache.get(urlOrHost);
            if (cached != null) return cached;
        }
        BlacklistConfigStore blockList = SdkConfigHolder.INSTANCE.getBlockListConfig();
        BlockMatch result = new BlockMatch(false);
        for (String domain = host; !domain.isEmpty(); ) {
            Object rule = blockList.getDomains().opt(domain);
            if (rule == null) rule = blockList.getClkDomains().opt(domain);
            if (rule instanceof String) {
                result = new BlockMatch(true, urlOrHost, domain, (String) rule, true);
                break;
            }
            if (rule instanceof JSONObject) {
                JSONObject r = (JSONObject) rule;
                result = new BlockMatch(true, urlOrHost, domain, r.optString("ver"), r.optString("bcid", null), r.optBoolean("send", true));
                break;
            }
            int dot = domain.indexOf('.');
            domain = dot < 0 ? "" : domain.substring(dot + 1);
        }
        synchronized (cache) {
            cache.put(urlOrHost, result);
        }
        return result;
    }

    /** The matched rules of every URL the JSON holds. */
    public Set<BlockMatch> findMatches(JSONObject json) {
        Set<BlockMatch> matches = new LinkedHashSet<>();
        for (String url : ClassAvailability.extractUrlsFromJson(json)) {
            BlockMatch match = match(url);
            if (match.isMatch()) matches.add(match);
        }
        return matches;
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
