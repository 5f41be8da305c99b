/*
 * Adapts AdColony banner callbacks into the mediation loader. listener2 is the listener handed out
 * through getLoaderData, and each of its callbacks runs the SDK listener's own handler, then
 * forwards to the caller's listener when one was supplied. A filled request does the real work:
 * the delivered view is stored on the wrapper, an AdSession is built from it, and that session
 * becomes the loaderDelegate that later hears about the load and the close.
 */
package p.haeg.mediation;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.adcolony.banner.AdColonyBannerWrapper;

public class AdColonyBannerLoader extends BaseAdLoader<AdColonyBannerWrapper> {

    public final AdColonyAdViewListener userListener;

    public AdColonyBannerLoader(MediationParams params) {
        super(params);
        // The caller's listener must be an AdColonyAdViewListener or null; any other type throws
        // ClassCastException here.
        this.userListener = (AdColonyAdViewListener) params.getAdListener();
        initLoader();
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public void onBindAd() {
    }

    @Override
    public Object getLoaderData() {
        return listener2;
    }

    /**
     * Field initializers run right after super(params) returns, so this listener already exists by
     * the time initLoader() runs in the constructor body.
     */
    public final AdColonyAdViewListener listener2 = new AdColonyAdViewListener() {
        @Override
        public void onClicked(AdColonyAdView ad) {
            super.onClicked(ad);
            if (userListener != null) userListener.onClicked(ad);
        }

        @Override
        public void onClosed(AdColonyAdView ad) {
            super.onClosed(ad);
            // The delegate, if one exists, is stopped before the caller hears onClosed.
            if (loaderDelegate != null) loaderDelegate.onStop();
            if (userListener != null) userListener.onClosed(ad);
        }

        @Override
        public void onLeftApplication(AdColonyAdView ad) {
            super.onLeftApplication(ad);
            if (userListener != null) userListener.onLeftApplication(ad);
        }

        @Override
        public void onOpened(AdColonyAdView ad) {
            super.onOpened(ad);
            if (userListener != null) userListener.onOpened(ad);
        }

        @Override
        public void onRequestFilled(AdColonyAdView ad) {
            // The view must be stored first, because createAdInfo reads the zone id through
            // getAdColonyAdView().
            adReference.get().setAdColonyAdView(ad);

            releaseLoader();
            AdSession builder = new AdSession(loaderStateTracker, createAdInfo(adReference.get(), null, null), ad, adScope, listener, null, inAppBidding);

            builder.setAdContainer(adReference.get().getContainer());
            loaderDelegate = new AdSessionLoadResult(builder);
            if (loaderDelegate != null) loaderDelegate.onAdLoaded(ad);

            if (userListener != null) userListener.onRequestFilled(ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            if (userListener != null) userListener.onRequestNotFilled(zone);
        }
    };

    /**
     * Only the wrapper is read; id and object are ignored, and the zone id comes from the
     * wrapper's stored view.
     */
    public AdInstance createAdInfo(AdColonyBannerWrapper adObject, String id, Object object) {
        return new AdInstance(AdSdk.ADCOLONY, adObject.getContainer(), AdFormat.BANNER, adObject.getAdColonyAdView().getZoneId());
    }
}
