/*
 * Presents a GAM interstitial, reading ad data through a JsonDataExtractor built on a
 * GamInterstitialAdapter and placement details from an AdInstance. The creative id is cached in
 * resolvedData. onAdLoaded seeds it from the AdInstance, getCreativeId falls back to a regex
 * search of the ad object, and releaseResources clears it.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GamInterstitialPresenter extends BaseAdPresenter implements AdAdapterContract {

    public final GamInterstitialAdapter dataSource;
    public final JsonDataExtractor dataLoader;
    public final AdInstance adInfo;

    /**
     * Cached creative id. A null or empty value means getCreativeId must search the ad object
     * again.
     */
    public String resolvedData;

    public GamInterstitialPresenter(Object object, AdInstance info, GamInterstitialAdapter adapterToExtractAdData) {
        this.setAdView(new WeakReference<>(object));
        this.adInfo = info;
        this.dataSource = adapterToExtractAdData;
        this.dataLoader = new JsonDataExtractor(adapterToExtractAdData, info.getSdk(), AdFormat.INTERSTITIAL, AdObjectType.GAM_INTERSTITIAL_JSON);
    }

    @Override
    public AdContainer<?> getExtractor() {
        return dataLoader;
    }

    public void extractAdData() {
    }

    public String getAdData() {
        return dataLoader != null ? dataLoader.getData() : null;
    }

    public String getAdExtras() {
        return null;
    }

    public String getSourceName() {
        return adInfo.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.GAM;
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
    public String getCreativeId(Object obj) {
        // A non-empty cached id wins. An empty string counts as missing, so the search below runs
        // again.
        if (!TextUtils.isEmpty(resolvedData)) {
            return resolvedData;
        }
        String adData = dataSource.findInAdObject(obj, getMediatorSdk(), AdFormat.INTERSTITIAL);
        // When the search finds nothing, the cache keeps its previous value.
        if (adData != null) {
            resolvedData = extractValue(adData);
        }
        return resolvedData;
    }

    @Override
    public void onAdLoaded(Object adView) {
        if (dataLoader != null && getAdView() != null) {
            dataLoader.setAdRef(new WeakReference<>(getAdView()));
        }
        // Overwrites any id found earlier, so the AdInstance value takes precedence after each
        // load.
        resolvedData = adInfo.pickMediatorId(getMediatorSdk(), getSdk());
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        resolvedData = null;
        adInfo.reset();
    }

    public final String extractValue(String response) {
        Pattern pattern = Pattern.compile(dataSource.getRegexConfig().getReg());
        Matcher matcher = pattern.matcher(response);
        if (matcher.find()) {
            String match = matcher.group(0);
            if (match != null) {
                // Splits the first regex match on '='. A match of 'id=42' yields '42', 'a=b=c'
                // yields 'b', and a match with no '=' yields null.
                String[] parts = match.split("=");
                return parts.length > 1 ? parts[1] : null;
            }
        }
        return null;
    }
}
