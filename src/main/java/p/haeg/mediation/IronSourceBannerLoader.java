/*
 * Watches an IronSource banner layout. Its banner listener is swapped for a forwarding one that
 * passes each event on to the publisher's original listener, and an impression-data listener
 * registered with IronSource watches for banner impressions. On a matching impression, the loader
 * is released and a new adapter is built for the network named in the impression data, and that
 * adapter's handler then receives the banner. releaseResources puts the publisher's listener back
 * and unregisters the impression listener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.json.JSONObject;

public class IronSourceBannerLoader extends BaseAdLoader<IronSourceBannerLayout> {

    /**
     * The publisher's own listener, captured in onInitLoader and restored on release; null after
     * release.
     */
    public BannerListener userListener = null;
    /**
     * Starts as an empty ImpressionData and is replaced by each impression that matches this
     * banner.
     */
    public ImpressionData lastImpression;

    public final BannerListener forwardingListener = new BannerListener() {
        @Override
        public void onBannerAdClicked() {
            if (userListener != null) {
                userListener.onBannerAdClicked();
            }
        }

        @Override
        public void onBannerAdLeftApplication() {
            // Leaving the application stops the current network handler before the publisher's
            // listener is told.
            if (loaderDelegate != null){
                loaderDelegate.onStop();
            }
            if (userListener != null) {
                userListener.onBannerAdLeftApplication();
            }
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError error) {
            if (userListener != null) {
                userListener.onBannerAdLoadFailed(error);
            }
        }

        @Override
        public void onBannerAdLoaded() {
            if (userListener != null) {
                userListener.onBannerAdLoaded();
            }
        }

        @Override
        public void onBannerAdScreenDismissed() {
            if (userListener != null) {
                userListener.onBannerAdScreenDismissed();
            }
        }

        @Override
        public void onBannerAdScreenPresented() {
            if (userListener != null) {
                userListener.onBannerAdScreenPresented();
            }
        }
    };

    public final ImpressionDataListener impressionListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(ImpressionData impressionData) {
            // Banner impressions for this placement (or naming no ad unit or placement) are handled
            // here, and releaseLoader runs before the adapter is rebuilt.
            String adUnit = impressionData.getAdUnit();
            if (adUnit != null && !adUnit.equalsIgnoreCase("banner"))
                return;
            String placement = adReference.get().getPlacementName();
            // Placements are compared, case-sensitively, only when both sides are non-null: "Home"
            // against "Settings" returns early, while a null on either side lets the impression
            // through.
            if (placement != null && impressionData.getPlacement() != null && !placement.equals(impressionData.getPlacement()))
                return;
            lastImpression = impressionData;
            releaseLoader();
            // Falls back to the IronSource name when the impression does not name a network.
            String selectedSdk =  lastImpression.getAdNetwork() != null ? lastImpression.getAdNetwork() : AdSdk.IRONSOURCE.getName();
            // The request is built from the current layout, a new AdInstance for it and the chosen
            // network name.
            AdAdapter adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(adReference.get(), createObriVex(adReference.get(),null, null),  selectedSdk));
            // When handleMissingAd returns true, the new delegate is not installed.
            if (handleMissingAd(adapter, AdFormat.BANNER))
                return;
            // The new handler replaces the previous one, so later calls to
            // onBannerAdLeftApplication stop this one.
            loaderDelegate = adapter.getAdNetworkHandler();
            if (loaderDelegate != null)
                loaderDelegate.onAdLoaded(adReference.get());
        }
    };

    public IronSourceBannerLoader(MediationParams mediationParams) {
        super(mediationParams);
        initLoader();
        // Assigned after initLoader with an empty payload, so lastImpression is non-null before
        // the first real impression.
        lastImpression = new ImpressionData(new JSONObject());
    }

    @Override
    public void onBindAd() {
        if (adReference != null && adReference.get() != null) {
            // onInitLoader must capture the publisher's listener before this swap. If it were
            // captured afterwards, userListener would be the forwarding listener itself and each
            // event would recurse.
            adReference.get().setBannerListener(forwardingListener);
        }
    }

    @Override
    public void initLoader() {
        super.initLoader();
        // Registered globally with IronSource; it keeps receiving impressions until
        // releaseResources removes it.
        IronSource.addImpressionDataListener(impressionListener);
    }

    @Override
    public void onInitLoader() {
        userListener = adReference.get().getBannerListener();
    }

    @Override
    public Object getLoaderData() {
        return forwardingListener;
    }

    public AdInstance createObriVex(IronSourceBannerLayout adObjectRef, String id, Object adObj) {
        return new AdInstance(
                AdSdk.IRONSOURCE,
                adObjectRef,
                AdFormat.BANNER,
                adObjectRef.getPlacementName()
        );
    }

    @Override
    public void releaseResources() {
        if (adReference != null && adReference.get() != null) {
            adReference.get().removeBannerListener();
            // The forwarding listener is removed and the saved one set back, so the layout returns
            // to the publisher's own handling.
            adReference.get().setBannerListener(userListener);
        }
        IronSource.removeImpressionDataListener(impressionListener);
        super.releaseResources();
        // Cleared after the base release; any later event through the forwarding listener reaches
        // no one.
        userListener = null;
    }
}
