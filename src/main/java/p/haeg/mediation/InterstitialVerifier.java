/*
 * Runs quality verification for an interstitial handed over by a mediation layer. verifyAd first
 * lets reportNotVerified report an SDK that cannot be verified. Otherwise it builds an AdInstance
 * from the arguments and extras and asks AdNetworkParamsFactory for a network adapter. It then
 * feeds the loaded ad to that adapter's handler and returns the handler's status.
 * startVerificationWithListener later reuses the handler stored in adListener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Map;

public class InterstitialVerifier extends MediationAdapterBase {

    public InterstitialVerifier(MediationParams mediationParams) {
        super(mediationParams);
    }

    @Override
    public VerificationStatus verifyAd(Object adObject, String adUnitId, AdSdk selectedAdSdk, String placement, String sourceName, String formatKey, String creativeId, Map<?, ?> adUnitExtras, AdQualityTimeoutListener adListener) {
        super.verifyAd(adObject, adUnitId, selectedAdSdk, placement, sourceName, formatKey, creativeId, adUnitExtras, adListener);
        // A reported SDK ends verification at once. DO_NOT_WAIT is also the answer on each later
        // failure path.
        if (reportNotVerified(selectedAdSdk, adObject)) {
            return VerificationStatus.DO_NOT_WAIT;
        }

        String placementId = "";
        // placementId stays empty unless the extras carry ad_unit_id. That value must be non-null,
        // because toString is called on it.
        if (adUnitExtras != null && adUnitExtras.containsKey("ad_unit_id")) {
            placementId = adUnitExtras.get("ad_unit_id").toString();
        }

        AdInstance adData = createAdObject(adObject, placementId, adUnitId);
        adData.setAdObject(adUnitId);
        // When both are present, the creative id is used as mediator id ahead of formatKey.
        adData.setMediatorId(creativeId != null ? creativeId : formatKey);
        @SuppressWarnings("unchecked")
        Map<String, Object> extras = (Map<String, Object>) adUnitExtras;
        adData.setExtras(extras, this.adFormat);
        adData.setAdNetworkName(sourceName);
        adData.setSelectedSdk(selectedAdSdk);

        adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildNetworkParams(adObject, adData, adListener));
        if (adRequestHolder != null) {
            this.adListener = adRequestHolder.getAdNetworkHandler();
            if (this.adListener != null) {
                this.adListener.onAdLoaded(adRequestHolder.getAdObject());
                return this.adListener.getVerificationStatus();
            } else {
                return VerificationStatus.DO_NOT_WAIT;
            }
        } else {
            return VerificationStatus.DO_NOT_WAIT;
        }
    }

    @Override
    public AdInstance createAdObject(Object adObject, String placementId, Object config) {
        // Every instance is tagged MESON and INTERSTITIAL. The SDK chosen by mediation is recorded
        // separately through setSelectedSdk.
        return new AdInstance(AdSdk.MESON, adObject, AdFormat.INTERSTITIAL, placementId);
    }

    public final boolean reportNotVerified(AdSdk selectedAdSdk, Object adObject) {
        boolean reported = false;
        DirectMediationAdNotVerifyReason notVerifyReason = getNotVerifyReason(selectedAdSdk);
        // If a reason exists but no mediationEvent is set, this returns false and verifyAd carries
        // on. The timestamp is in epoch milliseconds.
        if (notVerifyReason != null && mediationEvent != null) {
            mediationEvent.onAdNotVerified(
                    adObject,
                    AdFormat.INTERSTITIAL,
                    notVerifyReason,
                    selectedAdSdk.getId(),
                    selectedAdSdk.getName(),
                    System.currentTimeMillis()
            );
            reported = true;
        }
        return reported;
    }

    @Override
    public void startVerificationWithListener(Object adObject, String adUnitId, AdSdk selectedAdSdk, String placement, String sourceName, String formatKey, String creativeId, Map<?, ?> adUnitExtras, AdQualityListener adQualityListener) {
        super.startVerificationWithListener(adObject, adUnitId, selectedAdSdk, placement, sourceName, formatKey, creativeId, adUnitExtras, adQualityListener);
        // Tracking attaches only when verifyAd has already produced a handler.
        if (adListener != null) {
            adListener.getParams().setAdView(adObject);
        }

    }

}
