/*
 * Gathers data about a native ad using the GAM native configuration. setAdRef builds a JSON
 * payload from the ad once and notes whether it carries a video with VAST XML. resolveMatchedValue
 * finds a raw text in the ad object, or in a Google native ad found inside a MaxAd, and keeps the
 * part after "=" that the configured regex matched. The provider is fetched from AdapterManager at
 * construction and again on each track call, so later reads use whatever the manager returns then.
 * clearData drops both cached results so they can be built again.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobGamNativeDataExtractor implements AdContainer<Object> {

    public final AdSdk adSdk;
    public final AdFormat adFormat;
    public final AdmobGamNativeAdReflectionIds dataSource;

    /**
     * Fetched in the constructor and again by track; every extraction step reads its settings from
     * here.
     */
    public GamNativeConfig provider;
    /**
     * Null until setAdRef builds a payload; once set, it blocks any rebuild until clearData runs.
     */
    public JSONObject adData;
    public boolean hasVideo;
    /**
     * Cached result of resolveMatchedValue; a null or empty value lets the lookup run again on the
     * next call.
     */
    public String matchedValue;

    public AdmobGamNativeDataExtractor(AdSdk adSdk, AdFormat adFormat, AdmobGamNativeAdReflectionIds dataSource) {
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        initProvider();
        this.dataSource = dataSource;
    }

    @Override
    public void setAdRef(WeakReference<Object> adRef) {

        // The payload is built at most once per ad, so a later ad reference is ignored until
        // clearData runs.
        if (adData != null) return;

        adData = AdPayloadBuilder.build(dataSource.getJsonReflectionId(),
                adRef.get(),
                provider.getNativeConfig().getMe(),
                provider.getNativeConfig().getKeys(),
                provider.getNativeConfig().getActualMd(adSdk, adFormat));

        // A failed build returns here and leaves hasVideo at whatever value it already had.
        if (adData == null) return;
        try {
            // True only when "video" exists and is itself an object holding "vast_xml"; if "video"
            // is not an object, getJSONObject throws and hasVideo is left unchanged.
            hasVideo = adData.has("video") && adData.getJSONObject("video").has("vast_xml");
        } catch (JSONException e) {
            MibeFenLogger.ignoreError(e);
        }
    }

    public String resolveMatchedValue(Object adObject) {
        if (!TextUtils.isEmpty(matchedValue)) return matchedValue;

        Object target = adObject;

        // The instanceof tests below run only after one of these presence checks passes, because
        // && skips them otherwise.
        boolean admobClassAvailable = ClassAvailability.isClassPresent("com.google.android.gms.ads.nativead.NativeAd");
        boolean gamClassAvailable = ClassAvailability.isClassPresent("com.google.android.gms.ads.nativead.NativeCustomFormatAd");

        // Google native ads are searched directly, and a MaxAd is first searched for an inner
        // Google native ad. Any other object returns the cached value, which may be null, without
        // a lookup.
        if ((admobClassAvailable || gamClassAvailable) &&
                (adObject instanceof NativeAd || adObject instanceof NativeCustomFormatAd)) {
            target = adObject;
        } else if (ClassAvailability.isClassPresent("com.applovin.mediation.MaxAd") && adObject instanceof MaxAd) {
            target = pickNativeAd(adObject, admobClassAvailable, gamClassAvailable);
        } else {
            return matchedValue;
        }

        storeMatchedValue(target);
        return matchedValue;
    }

    public final void storeMatchedValue(Object target) {
        // The search always uses the NATIVE format, whatever adFormat holds; a null result keeps
        // the previous matchedValue.
        String rawValue = provider.findInAdObject(target, adSdk, AdFormat.NATIVE);
        if (rawValue != null) {
            matchedValue = extractValue(rawValue);
        }
    }

    /**
     * Only one branch is tried: when the AdMob class is present and an object id is set, the
     * custom-format search is skipped even if the first search finds nothing. If nothing is found,
     * obj is returned unchanged.
     */
    public final Object pickNativeAd(Object obj, boolean admobAvailable, boolean gamAvailable) {
        if (admobAvailable && dataSource.getObjectReflectionId() != null) {
            NativeAd nativeAd = ObjectGraphFinder.findIn(
                    dataSource.getObjectReflectionId(),
                    NativeAd.class,
                    obj,
                    provider.getMediaType()
            );
            if (nativeAd != null) return nativeAd;
        } else if (gamAvailable && dataSource.getCustomObjectReflectionId() != null) {
            NativeCustomFormatAd customAd = ObjectGraphFinder.findIn(
                    dataSource.getCustomObjectReflectionId(),
                    NativeCustomFormatAd.class,
                    obj,
                    provider.getMediaType()
            );
            if (customAd != null) return customAd;
        }
        return obj;
    }

    // Returns the text after "=" in the first match of the configured pattern
    public final String extractValue(String raw) {
        // The pattern is compiled again on each call from the provider's current regex config.
        Pattern pattern = Pattern.compile(provider.getRegexConfig().getReg());
        Matcher matcher = pattern.matcher(raw);
        // For example, if the pattern matches "id=42" inside the raw text, group 0 is "id=42" and
        // the result is "42".
        if (matcher.find() && matcher.group(0) != null) {
            // Only the second "=" part is kept, so "a=b=c" gives "b". A match with nothing after
            // a "=" gives null.
            String[] parts = matcher.group(0).split("=");
            return parts.length > 1 ? parts[1] : null;
        }
        return null;
    }

    public void clearData() {
        // hasVideo is not reset here, so it keeps its last value until a new payload is built.
        adData = null;
        matchedValue = null;
    }

    public final void initProvider() {
        provider = (GamNativeConfig) AdapterManager.getInstance().getAdapter(AdSdk.GAM, AdFormat.NATIVE);
    }

    @Override
    public Object getData() {
        return adData;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    @Override
    public void track() {
        // Tracking only refreshes the provider; the cached payload and matched value stay as they
        // are.
        initProvider();
    }
}
