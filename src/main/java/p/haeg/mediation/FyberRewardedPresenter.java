package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * Presenter for Fyber rewarded ads: the interstitial presenter's reads of the spot loader, as the
 * rewarded format and content kind.
 */
public class FyberRewardedPresenter extends FyberInterstitialPresenter {

    public FyberRewardedPresenter(Object obj, AdInstance info, InneractiveSpotLoader adapterToExtractAdData) {
        super(obj, info, adapterToExtractAdData);
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.REWARDED_AD_VAST;
    }

    @Override
    public AdSize getAdSize() {
        return info.getAdSize(AdFormat.REWARDED);
    }
}
