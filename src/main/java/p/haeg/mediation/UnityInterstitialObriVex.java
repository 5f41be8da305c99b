/*
 * Extracts a creative id and a tag from a Unity interstitial ad object, using the Unity
 * interstitial config from AdapterManager. setAdRef scans the ad asynchronously for URLs, keeps
 * the matching value as cid and derives parsedCid from it. getTag finds the tag by reflection and
 * caches it. clearData resets both ids but not the tag.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnityInterstitialObriVex implements AdContainer<Object> {

    public final AdSdk sdk;
    public UnityInterstitialConfig adapter;
    /**
     * cid stays null until the asynchronous scan reports a value. tag is cached once found.
     */
    public String cid = null;
    public String parsedCid;
    public String tag = null;


    public UnityInterstitialObriVex(AdSdk sdk) {
        this.sdk = sdk;
        initAdapter();
    }

    @Override
    public void track() {
        initAdapter();
    }

    @Override
    public void setAdRef(WeakReference<Object> adRef) {
        // Scanning is skipped once a cid exists. A null result leaves cid null, so the next call
        // scans again.
        if (cid == null) {
            // The result arrives later in a callback, so getData and getParsedCid may still return
            // null right after this call.
            UrlExtractor.loadUrlsAsync(
                    adRef.get(),
                    adapter.getScanConfig().getActualMd(sdk, AdFormat.INTERSTITIAL),
                    result -> ExtractionHelper.extractFromSet(
                            result,
                            adapter.getCidConfig().getKey(),
                            adapter.getCidConfig().getMl(),
                            data -> {
                                cid = data != null ? data.getValue() : null;
                                // parsedCid is parsed only while it is null. With a null cid,
                                // extractCid returns null and leaves it for a later scan.
                                if (parsedCid == null) {
                                    parsedCid = extractCid(cid);
                                }
                            }
                    )
            );
        }
    }

    public String getParsedCid() {
        return parsedCid;
    }

    public final void initAdapter() {
        adapter = (UnityInterstitialConfig) AdapterManager.getInstance().getAdapter(AdSdk.UNITY, AdFormat.INTERSTITIAL);
    }

    @Override
    public Object getData() {
        return cid;
    }

    public void clearData() {
        cid = null;
        parsedCid = null;
    }

    public final String extractCid(String cid) {
        if (cid == null) return null;

        String reg = adapter.getCidConfig().getReg();
        // The pattern comes from config and is compiled on each call. Only the first match is
        // used.
        Pattern CID_PATTERN = Pattern.compile(reg);

        Matcher matcher = CID_PATTERN.matcher(cid);
        if (matcher.find()) {
            String match = matcher.group(0);
            if (match != null) {
                // Takes the text after the first '='; a match like "id=abc" gives "abc", and a
                // match with nothing after a '=' gives null.
                String[] parts = match.split("=");
                return parts.length > 1 ? parts[1] : null;
            }
        }
        return null;
    }

    public String getTag(Object adObj) {

        // A non-empty cached tag is returned without reflection, while an empty one triggers a new
        // lookup.
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }

        ReflectionResult<String> res =
                ExtractionHelper.findFirstMatch(
                        AdObjectType.UNITY_INTERSTITIAL_TAG, adObj,
                        adapter.getTagConfig().getKey(), false,
                        adapter.getTagConfig().getMl(),
                        adapter.getTagConfig().getActualMd(sdk, AdFormat.INTERSTITIAL));

        // No match returns null and leaves the cache empty, so the next call searches again.
        if (res == null) {
            return null;
        }

        // Removes the first match of the config's regex from the value found. For example, a
        // pattern "^tag:" turns "tag:xyz" into "xyz".
        tag = res.getValue().replaceFirst(adapter.getTagConfig().getReg(), "");

        return tag;
    }
}
