/*
 * Forwards every Fyber banner callback to the app's own BannerListener, taken from the mediation
 * params, and adds its own handling only when an ad is shown. On onShow it builds an AdInstance
 * and AdSession for the wrapper, makes a FyberBannerAdVerifier the loaderDelegate, tells it the ad
 * loaded with the wrapper's container, and only then forwards onShow. Events reach this class
 * through bannerListener, which getLoaderData hands out in place of the app's listener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.fyber.banner.FyberBannerWrapper;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;

public class FyberBannerAdapter extends BaseAdLoader<FyberBannerWrapper> {

    public final BannerListener delegateListener;


    public FyberBannerAdapter(MediationParams mediationParams) {
        super(mediationParams);
        // The cast throws ClassCastException if the app registered a listener of another type; a
        // null listener stays null, and every forward below checks for it.
        this.delegateListener = ((BannerListener) mediationParams.getAdListener());
        // Field initializers such as bannerListener run right after super(), before this line, so
        // the wrapping listener already exists when initLoader runs.
        initLoader();
    }

    public final BannerListener bannerListener = new BannerListener() {

        @Override
        public void onClick(String adPlacementId) {
            if (delegateListener != null) {
                delegateListener.onClick(adPlacementId);
            }
        }

        @Override
        public void onError(String adPlacementId, BannerError error) {
            if (delegateListener != null) {
                delegateListener.onError(adPlacementId, error);
            }
        }

        @Override
        public void onLoad(String adPlacementId) {
            if (delegateListener != null) {
                delegateListener.onLoad(adPlacementId);
            }
        }

        @Override
        public void onRequestStart(final String adPlacementId) {
            if (delegateListener != null) {
                delegateListener.onRequestStart(adPlacementId);
            }
        }

        @Override
        public void onShow(final String adPlacementId, final ImpressionData impressionData) {
            // The loader is released before the ad record is built, and adReference is read
            // without a null check, so the wrapper must still be held here.
            releaseLoader();
            AdInstance adInfo = createAdRecord(adReference.get(), null, null);
            adInfo.setAdNetworkName(adPlacementId);
            AdSession ad = new AdSession(loaderStateTracker,
                    adInfo,
                    adReference.get(),
                    adScope,
                    listener,
                    null, inAppBidding);

            // Replaces any earlier delegate, so later loader events go to this verifier for the
            // shown ad.
            AdNetworkHandler adVerifier = new FyberBannerAdVerifier(ad);
            loaderDelegate = adVerifier;
            if (loaderDelegate != null){
                loaderDelegate.onAdLoaded(adReference.get().getContainer());
            }

            // Forwarded after the verifier has seen the container, so the app hears onShow last.
            if (delegateListener != null) {
                delegateListener.onShow(adPlacementId, impressionData);
            }
        }

    };

    /**
     * Nothing is attached to the wrapper here; Fyber events arrive through the listener returned
     * by getLoaderData.
     */
    @Override
    public void onBindAd() {
    }

    @Override
    public void onInitLoader() {
    }

    @Override
    public Object getLoaderData() {
        return bannerListener;
    }

    /**
     * Tags the record as a Fyber banner and uses the wrapper's container and placement id; the
     * other two arguments are not read.
     */
    public AdInstance createAdRecord(FyberBannerWrapper ad, String footprintIdentifier, Object extras) {
        return new AdInstance(
                AdSdk.FYBER,
                ad.getContainer(),
                AdFormat.BANNER,
                ad.getPlacementId()
        );
    }
}
