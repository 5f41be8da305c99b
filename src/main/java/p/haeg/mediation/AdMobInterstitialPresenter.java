/*
 * Holds a loaded AdMob interstitial weakly and uses responseParser's configs to read two things
 * from its objects. One is the served JSON's field named by the data config's "value" key. The
 * other is a creative id cut, with the regex config, from a string found in the ad. Both are
 * cached, in rawJson and resolvedUrl; onAdLoaded clears and refills them, and releaseResources
 * clears them and resets adInfo. The network that actually served the ad comes from adInfo, which
 * also supplies the placement, size and source name.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Reports as an AdMob interstitial while the target SDK comes from the ad info.
 */
public class AdMobInterstitialPresenter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adInfo;
    public final AdMobInterstitialConfig responseParser;

    public String resolvedUrl;
    public String rawJson;

    public AdMobInterstitialPresenter(Object ad, AdInstance adInfo, AdMobInterstitialConfig responseParser) {
        setAdView(new WeakReference<>(ad));
        this.adInfo = adInfo;
        this.responseParser = responseParser;
        initialize();
    }


    @Override
    public AdContainer getExtractor() {
        return null;
    }

    public final void initialize() {

    }

    public String getAdData() {
        return null;
    }

    public String getAdId() {
        return adInfo.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    public String getJsonAdUrl() {
        // The cached JSON string is reused until onAdLoaded or releaseResources clears it.
        if (!TextUtils.isEmpty(rawJson)) return rawJson;


        // The ad view is searched with the data config's entry points and keys, down to the depth
        // set for the serving SDK's interstitials. A null build means nothing was found and
        // nothing is cached.
        JSONObject rawAdObject = AdPayloadBuilder.build(
                AdObjectType.ADMOB_INTERSTITIAL_JSON,
                getAdView(),
                responseParser.getDataConfig().getMe(),
                responseParser.getDataConfig().getKeys(),
                responseParser.getDataConfig().getActualMd(adInfo.getSdk(), AdFormat.INTERSTITIAL)
        );
        if (rawAdObject == null) {
            return null;
        }

        // optString with a null fallback gives null when the key is missing. Only a non-empty
        // value passes the cache check, so an empty or null result is looked up again on the next
        // call.
        return rawJson = rawAdObject.optString(responseParser.getDataConfig().getValue(), null);
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.ADMOB;
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.INTERSTITIAL);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Cleared first so the payload is rebuilt for the newly loaded ad instead of returning the
        // cached one.
        rawJson = null;
        getJsonAdUrl();

        // The mediator's picked id becomes the cached creative id. When it is non-empty,
        // getCreativeId returns it directly and searches the ad only otherwise.
        resolvedUrl = adInfo.pickMediatorId(getMediatorSdk(), getSdk());
    }

    public void onAdShown() {

    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        resolvedUrl = null;
        rawJson = null;
        adInfo.reset();
    }

    @Override
    public String getCreativeId(Object ref) {
        // A non-empty cached value short-circuits; otherwise the held ad view is preferred over
        // the passed reference.
        if (!TextUtils.isEmpty(resolvedUrl)) return resolvedUrl;

        Object targetRef = getAdView() != null ? getAdView() : ref;

        // The search runs under the serving SDK's interstitial settings; a null payload leaves
        // resolvedUrl as it was.
        String payload = responseParser.findInAdObject(targetRef, getMediatorSdk(), AdFormat.INTERSTITIAL);
        if (payload != null) {
            resolvedUrl = extractRegexMatch(payload);
        }
        return resolvedUrl;
    }

    // returns the part after the first '=' of the configured pattern's match
    public final String extractRegexMatch(String raw) {
        Pattern pattern = Pattern.compile(responseParser.getRegexConfig().getReg());
        int retry = 0;
        while (retry <= 10) {
            if (pattern.matcher(raw).find()) {
                Matcher matcher = pattern.matcher(raw);
                if (matcher.find()) {
                    String array = matcher.group(0);
                    if (array != null) {
                        // For a match such as cid=abc this gives abc; a match with no '=' splits
                        // into one element and gives null.
                        String[] split = array.split("=");
                        return split.length > 1 ? split[1] : null;
                    } else {
                        return null;
                    }
                }
                return null;
            }
            retry++;
        }
        return null;
    }

}
