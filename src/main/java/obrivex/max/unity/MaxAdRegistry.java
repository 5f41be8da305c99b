/*
 * Each create method reads one of the plugin ad manager's per-ad-unit maps through
 * ReflectionHelper. Only when no ad is stored under the ID does it build the AppLovin ad, send
 * revenue and review callbacks to the ad manager, set the listener MibeFen returns, and then put
 * the ad in the map. removeAd looks the ad up in the same maps and hands it to MibeFen without
 * changing the map. When a map can't be read, the methods return without doing anything.
 */
package obrivex.max.unity;

import android.graphics.Point;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Creates and tracks ads inside the AppLovin Unity plugin's private maps so MibeFen listeners
 * wrap every ad the plugin later uses.
 */
public final class MaxAdRegistry {

    /**
     * Nothing happens if the unit already has an interstitial, so a second call for the same ID
     * keeps the first ad and its listener.
     */
    public static void createInterstitial(final String adUnitId) {

        final MaxUnityAdManager adManager = AppLovinRefHolder.getInstance().getAdManager();
        @SuppressWarnings("unchecked")
        final Map<String, MaxInterstitialAd> mInterstitials = (Map<String, MaxInterstitialAd>) ReflectionHelper.getFieldValue(adManager, "mInterstitials");

        // The map is null when the field is missing or isn't a Map; no ad is created then.
        if (mInterstitials == null) return;

        // Any exception here is swallowed. If it happens before the put, no ad is stored and a
        // later call tries again.
        try {
            final MaxInterstitialAd collectedInterstitialAd = mInterstitials.get(adUnitId);
            if (collectedInterstitialAd == null) {
                // The SDK argument is null if no SDK reference was captured or it has been
                // collected. The activity is Unity's current one.
                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUnitId,
                    AppLovinRefHolder.getInstance().sdkRef != null ? AppLovinRefHolder.getInstance().sdkRef.get() : null,
                    UnityPlayer.currentActivity
                );

                // Revenue and ad review callbacks go straight to the plugin's ad manager; only the
                // main listener is routed through MibeFen.
                interstitialAd.setRevenueListener(AppLovinRefHolder.getInstance().getAdManager());

                interstitialAd.setAdReviewListener(AppLovinRefHolder.getInstance().getAdManager());

                // The MibeFen wrapper becomes the ad listener, forwarding to adManager; it must
                // be set before the ad is published in the map.
                interstitialAd.setListener(MibeFen.addInterstitial(AdSdk.MAX, interstitialAd, adManager, AHUnityMediators.ahAnalyze));
                mInterstitials.put(adUnitId, interstitialAd);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Follows the interstitial flow, except the ad comes from MaxRewardedAd.getInstance rather
     * than a constructor.
     */
    public static void createRewardedAd(final String adUnitId) {
        final MaxUnityAdManager adManager = AppLovinRefHolder.getInstance().getAdManager();
        @SuppressWarnings("unchecked")
        final Map<String, MaxRewardedAd> mRewardedAds = (Map<String, MaxRewardedAd>) ReflectionHelper.getFieldValue(adManager, "mRewardedAds");

        // A missing or non-Map field returns before any rewarded ad is built.
        if (mRewardedAds == null) return;

        try {
            final MaxRewardedAd collectedRewardedAd = mRewardedAds.get(adUnitId);
            if (collectedRewardedAd == null) {

                final MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitId,
                    (AppLovinRefHolder.getInstance().sdkRef != null ? AppLovinRefHolder.getInstance().sdkRef.get() : null),
                    UnityPlayer.currentActivity
                );

                rewardedAd.setRevenueListener(AppLovinRefHolder.getInstance().getAdManager());

                rewardedAd.setAdReviewListener(AppLovinRefHolder.getInstance().getAdManager());

                // The wrapper from MibeFen is installed before the ad is stored, matching the
                // interstitial path.
                rewardedAd.setListener(MibeFen.addRewardedAd(AdSdk.MAX, rewardedAd, adManager, AHUnityMediators.ahAnalyze));
                mRewardedAds.put(adUnitId, rewardedAd);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops MibeFen tracking of the ad of the given format and ad unit ID, if one exists.
     */
    public static void removeAd(final AdFormat format, final String adUnitId) {

        // A null format throws NullPointerException from the switch before any map is read.
        switch (format) {

            case BANNER: {

                @SuppressWarnings("unchecked")
                Map<String, MaxAdView> mAdViews = (Map<String, MaxAdView>) ReflectionHelper.getFieldValue(AppLovinRefHolder.getInstance().getAdManager(), "mAdViews");

                if (mAdViews == null) return;

                MaxAdView adView = mAdViews.get(adUnitId);
                if (adView != null) {
                    // The view stays in the plugin's map; only MibeFen stops tracking it.
                    MibeFen.removeBannerView(adView);
                }
                break;
            }

            case INTERSTITIAL: {

                @SuppressWarnings("unchecked")
                Map<String, MaxInterstitialAd> mInterstitials = (Map<String, MaxInterstitialAd>) ReflectionHelper.getFieldValue(AppLovinRefHolder.getInstance().getAdManager(), "mInterstitials");

                if (mInterstitials == null) return;

                MaxInterstitialAd interstitialAd = mInterstitials.get(adUnitId);
                if (interstitialAd != null) {
                    // As with banners, the interstitial stays in mInterstitials after MibeFen
                    // drops it.
                    MibeFen.removeInterstitial(interstitialAd);
                }
                break;
            }

            case REWARDED: {

                @SuppressWarnings("unchecked")
                Map<String, MaxRewardedAd> mRewardedAds = (Map<String, MaxRewardedAd>) ReflectionHelper.getFieldValue(AppLovinRefHolder.getInstance().getAdManager(), "mRewardedAds");

                if (mRewardedAds == null) return;

                MaxRewardedAd rewardedAd = mRewardedAds.get(adUnitId);
                if (rewardedAd != null) {
                    // As with the other formats, the rewarded ad stays in mRewardedAds after
                    // MibeFen drops it.
                    MibeFen.removeRewardedAd(rewardedAd);
                }
                break;
            }
            // Formats other than banner, interstitial and rewarded are ignored.
            default:
                break;
        }
    }

    /**
     * Creates a banner ad view for the ad unit if none exists yet, and stores its placement and offset.
     */
    public static void createBannerView(final String adUnitId, final MaxAdFormat adFormat, final String verticalPlacement, final Point offset) {

        // All three maps must be readable before anything is created, so a missing map can't leave
        // a banner half registered.
        @SuppressWarnings("unchecked")
        final Map<String, MaxAdView> mAdViews = (Map<String, MaxAdView>) ReflectionHelper.getFieldValue(AppLovinRefHolder.getInstance().getAdManager(), "mAdViews");

        if (mAdViews == null) return;

        @SuppressWarnings("unchecked")
        final Map<String, String> mAdViewPositions = (Map<String, String>) ReflectionHelper.getFieldValue(AppLovinRefHolder.getInstance().getAdManager(), "mAdViewPositions");

        if (mAdViewPositions == null) return;

        @SuppressWarnings("unchecked")
        final Map<String, Point> mAdViewOffsets = (Map<String, Point>) ReflectionHelper.getFieldValue(AppLovinRefHolder.getInstance().getAdManager(), "mAdViewOffsets");

        if (mAdViewOffsets == null) return;

        try {
            final MaxAdView collectedMaxAdView = mAdViews.get(adUnitId);
            if (collectedMaxAdView == null) {
                final MaxAdView adView = new MaxAdView(adUnitId, adFormat,
                        AppLovinRefHolder.getInstance().sdkRef != null ? AppLovinRefHolder.getInstance().sdkRef.get() : null,
                        UnityPlayer.currentActivity
                );

                adView.setRevenueListener(AppLovinRefHolder.getInstance().getAdManager());

                adView.setAdReviewListener(AppLovinRefHolder.getInstance().getAdManager());

                // MaxAdView extra parameters take string values, so the flag is passed as the text
                // "true".
                adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

                // Placement and offset are stored before the view. Anything that finds the view in
                // mAdViews therefore also finds its position, but an exception between here and
                // the view's put leaves the position entries without a view.
                mAdViewPositions.put(adUnitId, verticalPlacement);
                mAdViewOffsets.put(adUnitId, offset);

                // The ad manager is fetched again here instead of being held in a local, unlike
                // the interstitial and rewarded paths.
                adView.setListener(MibeFen.addBannerView(AdSdk.MAX, adView, AppLovinRefHolder.getInstance().getAdManager(), AHUnityMediators.ahAnalyze));
                mAdViews.put(adUnitId, adView);
            }
        } catch (Exception ignored) {
        }
    }
}
