/*
 * Adapts an AdMob rewarded ad to AdAdapterContract, reading its markup and creative id from the ad
 * object with settings held by a BaseGAMAdConfig. Both values are computed lazily and cached in
 * fields. getMarkup builds a JSON payload from the ad view and keeps one key named by the config,
 * while getCreativeId searches the root ad view and trims a regex match. onAdLoaded clears both
 * caches and rebuilds the markup right away, and releaseResources clears them and resets the ad
 * instance.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdMobRewardedAdapter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInfo;
    public final BaseGAMAdConfig adProvider;
    public String cachedValue;
    public String cachedPayload;
    public AdObjectType placement;

    public AdMobRewardedAdapter(Object adRef, AdInstance adInfo, BaseGAMAdConfig adProvider, AdObjectType placement) {
        super();

        this.setAdView(new WeakReference<>(adRef));
        this.adInfo = adInfo;
        this.adProvider = adProvider;
        this.placement = placement;
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }


    public String getMarkup() {
        // A null or empty cache counts as a miss, so an empty markup value is rebuilt on every
        // call.
        if (!TextUtils.isEmpty(cachedPayload)) {
            return cachedPayload;
        }

        JSONObject payload = AdPayloadBuilder.build(placement, getAdView(), adProvider.getDataConfig().getMe(), adProvider.getDataConfig().getKeys(), adProvider.getDataConfig().getActualMd(adInfo.getSdk(), AdFormat.REWARDED));
        if (payload == null) return null;
        // The key read from the payload comes from the config; a missing key leaves the cache
        // null, so the next call builds the payload again.
        cachedPayload = payload.optString(adProvider.getDataConfig().getValue(), null);
        return cachedPayload;
    }


    public String getSourceName() {
        return adInfo.getSourceName();
    }


    public String getRequestId() {
        return null;
    }


    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.REWARDED);
    }


    @Override
    public AdSdk getSdk() {
        // The network is fixed to AdMob, while the mediator is whatever SDK the ad instance
        // reports.
        return AdSdk.ADMOB;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    @Override
    public void onAdLoaded(Object adObject) {
        cachedValue = null;
        cachedPayload = null;
        getMarkup();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        cachedValue = null;
        cachedPayload = null;
        adInfo.reset();
    }

    @Override
    public String getCreativeId(Object rootAdView) {
        // The cache is per adapter, not per root view: after the first non-empty result, later
        // calls ignore the argument until onAdLoaded or releaseResources clears it.
        if (!TextUtils.isEmpty(cachedValue)) {
            return cachedValue;
        }
        String searchResults = adProvider.findInAdObject(rootAdView, getMediatorSdk(), AdFormat.REWARDED);
        // A null search result leaves cachedValue as it was, which on this path is null or empty.
        if (searchResults != null) cachedValue = extractByRegex(searchResults);
        return cachedValue;
    }

    /**
     * Returns the text after the first "=" in the first match, e.g. "id=abc" gives "abc"; a match
     * with nothing after a "=" gives null.
     */
    public final String extractByRegex(String value) {
        Pattern pattern = Pattern.compile(adProvider.getRegexConfig().getReg());
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            String group = matcher.group(0);
            if (group != null) {
                // Splitting on every "=" means a match such as a=b=c yields b and drops the rest.
                String[] parts = group.split("=");
                return parts.length > 1 ? parts[1] : null;
            }
        }
        return null;
    }

    @Override
    public AdContainer getExtractor() {
        return null;
    }

    public void handleConfigUpdate() {
            
    }
}
