/*
 * Sits between an Audience Network banner and the app's own AdListener. The app passes
 * getLoaderData's listener to its banner load, and each callback is forwarded to the app's
 * listener when one was given. When the loaded ad is the one this loader tracks, the loader is
 * released and a FacebookBannerAdapterWrapper becomes loaderDelegate. Click and impression
 * callbacks reach that delegate only after it exists, so events before that load go only to the
 * app.
 */
package p.haeg.mediation;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Wraps the listener of a Meta Audience Network banner: every event reaches the app's listener,
 * and the banner handler, made when the banner loads, hears of its impression and clicks.
 */
public class FacebookBannerLoader extends BaseAdLoader<AdView> {
    public final AdListener externalListener;

    public FacebookBannerLoader(MediationParams params) {
        super(params);
        // A listener that is not an AdListener, null included, leaves externalListener null, and
        // every callback then skips the forward.
        externalListener = params.getAdListener() instanceof AdListener ? (AdListener) params.getAdListener() : null;
        initLoader();
    }

    public final AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            // This is a reference check against the tracked ad. A load reported for any other Ad
            // object builds no delegate but is still forwarded below.
            if (adReference.get() == ad) {
                releaseLoader();
                loaderDelegate = new FacebookBannerAdapterWrapper(new AdSession(loaderStateTracker,
                        new AdInstance(AdSdk.FACEBOOK, ad, AdFormat.BANNER, ad.getPlacementId()),
                        ad, adScope, listener, null, inAppBidding));
                loaderDelegate.onAdLoaded(ad);
            }
            if (externalListener != null) {
                externalListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (externalListener != null) {
                externalListener.onError(ad, adError);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdClicked();
            }
            if (externalListener != null) {
                externalListener.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (loaderDelegate != null) {
                loaderDelegate.onAdDisplayed(ad);
            }
            if (externalListener != null) {
                externalListener.onLoggingImpression(ad);
            }
        }
    };

    /** The wrapping listener is what the app hands to its banner's load. */
    @Override
    public Object getLoaderData() {
        return adListener;
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public void onBindAd() {
    }
}
