/*
 * Loads default ad sizes from the SDK configuration and answers width and height for each format.
 * `loadSizes` must run before `getHeight` or `getWidth`, since the three size fields start out
 * null. Formats other than banner, interstitial and rewarded give 0.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

public class StatsTracker {

    public JSONObject defaultSizes = new JSONObject();
    public AdSize bannerSize;
    public AdSize interstitialSize;
    public AdSize rewardedSize;

    public void loadSizes() {
        // A null configuration holder, or a missing `ad_default_size` object, throws
        // `NullPointerException`. All three sizes then become 0 by 0, including any that were
        // already set before the throw.
        try {
            defaultSizes = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getObject("ad_default_size");
            bannerSize = sizeOf(defaultSizes.optJSONObject("banner"));
            interstitialSize = sizeOf(defaultSizes.optJSONObject("interstitial"));
            rewardedSize = sizeOf(defaultSizes.optJSONObject("rewarded"));
        } catch (NullPointerException e){
            bannerSize = new AdSize(0,0);
            interstitialSize = new AdSize(0,0);
            rewardedSize = new AdSize(0,0);
        }
    }

    /** A missing section is 0 by 0; a width or height missing inside a section becomes 0 through optInt. */
    private static AdSize sizeOf(JSONObject section) {
        return section == null ? new AdSize(0,0) : new AdSize(section.optInt("width"),section.optInt("height"));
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
        // Reached for any format the switch does not list, for example native, which gives 0.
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
