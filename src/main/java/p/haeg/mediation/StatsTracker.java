package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * Holds the default width and height per ad format, read from the "ad_default_size" SDK config.
 */
public class StatsTracker {

    public JSONObject defaultSizes = new JSONObject();
    public AdSize bannerSize;
    public AdSize interstitialSize;
    public AdSize rewardedSize;

    /**
     * loadSizes must run before getHeight or getWidth, which otherwise dereference null sizes.
     */
    public void loadSizes() {
        try {
            defaultSizes = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getObject("ad_default_size");
            // A width or height missing inside a section becomes 0 through optInt.
            JSONObject banner = defaultSizes.optJSONObject("banner");
            bannerSize = banner == null ? new AdSize(0,0) : new AdSize(banner.optInt("width"),banner.optInt("height"));
            JSONObject interstitial = defaultSizes.optJSONObject("interstitial");
            interstitialSize = interstitial == null ? new AdSize(0,0) : new AdSize(interstitial.optInt("width"),interstitial.optInt("height"));
            JSONObject rewarded = defaultSizes.optJSONObject("rewarded");
            rewardedSize = rewarded == null ? new AdSize(0,0) : new AdSize(rewarded.optInt("width"),rewarded.optInt("height"));
        } catch (NullPointerException e){
            bannerSize = new AdSize(0,0);
            interstitialSize = new AdSize(0,0);
            rewardedSize = new AdSize(0,0);
        }
    }

    public int getHeight(AdFormat format) {
        switch (format) {
            case BANNER:
                return bannerSize.getHeight();
            case INTERSTITIAL:
                return interstitialSize.getHeight();
            case REWARDED:
                return rewardedSize.getHeight();
        }
        // Formats other than banner, interstitial and rewarded get 0.
        return 0;
    }

    public int getWidth(AdFormat format) {
        switch (format) {
            case BANNER:
                return bannerSize.getWidth();
            case INTERSTITIAL:
                return interstitialSize.getWidth();
            case REWARDED:
                return rewardedSize.getWidth();
        }
        return 0;
    }
}
