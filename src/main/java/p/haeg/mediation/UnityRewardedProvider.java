/*
 * Holds data extracted from a Unity rewarded ad with rules from UnityRewardedConfig: a cid found
 * in the ad's URLs, a reward id parsed from that cid, and a tag read from the ad object. setAdRef
 * starts the cid extraction, whose callback assigns cid; reset clears cid and rewardId so the next
 * setAdRef extracts again, and track reloads the config. tag is cached and reset leaves it.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnityRewardedProvider implements AdContainer<Object> {

    public final AdSdk adSdk;

    public String tag = null;
    public String cid = null;
    public String rewardId;

    public UnityRewardedConfig config;

    public UnityRewardedProvider(AdSdk adSdk) {
        this.adSdk = adSdk;
        loadSettings();
    }

    @Override
    public void setAdRef(WeakReference<Object> ad) {
        // cid is assigned only when the extraction callback runs.
        if (cid == null) {
            UrlExtractor.loadUrlsAsync(ad.get(), config.getDataConfig().getActualMd(adSdk, AdFormat.REWARDED), container -> ExtractionHelper
                    .extractFromSet(container,
                            config.getCidConfig().getKey(),
                            config.getCidConfig().getMl(),
                            cidResult -> cid = cidResult != null ? cidResult.getValue() : null));
        }
        if (rewardId == null) {
            // parseRewardId returns null for a null cid, so rewardId stays null and a later call
            // tries again.
            rewardId = parseRewardId(cid);
        }
    }

    @Override
    public Object getData() {
        return cid;
    }

    @Override
    public void track() {
        loadSettings();
    }

    public String getRewardId() {
        return rewardId;
    }

    public void reset() {
        cid = null;
        rewardId = null;
    }

    public final void loadSettings() {
        config = (UnityRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.UNITY, AdFormat.REWARDED);
    }

    // Returns the part after '=' of the first match of the configured pattern.
    public final String parseRewardId(String input) {
        if (input == null) return null;

        // The pattern comes from the cid config and is compiled on each call.
        Pattern pattern = Pattern.compile(config.getCidConfig().getReg());
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            String matchedSequence = matcher.group(0);

            if (matchedSequence != null) {
                String[] parts = matchedSequence.split("=");

                // Takes the text between the first and second '='; a match with no '=' gives null.
                return parts.length > 1 ? parts[1] : null;
            }
        }

        return null;
    }

    public String fetchTag(Object adObject) {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }

        ReflectionResult<String> tagResult = ExtractionHelper
                .findFirstMatch(AdObjectType.UNITY_REWARDED_TAG,
                        adObject,
                        config.getTagConfig().getKey(), false,
                        config.getTagConfig().getMl(),
                        config.getTagConfig().getActualMd(adSdk, AdFormat.REWARDED));

        // Nothing is cached when no match is found, so later calls search again.
        if (tagResult == null) return null;
        // Removes the first match of the tag config's regex from the found value, e.g. a regex
        // "^pre_" turns "pre_abc" into "abc".
        this.tag = tagResult.getValue().replaceFirst(config.getTagConfig().getReg(), "");

        return tag;
    }
}
