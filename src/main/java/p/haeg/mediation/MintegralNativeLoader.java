package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONObject;

/**
 * Native loader for Mintegral campaigns. It picks an in-app bidding pair when the factory supplies
 * one, and otherwise a plain native ad.
 */
public class MintegralNativeLoader extends NativeAdAdapterBase<CampaignEx> {
    public MintegralNativeLoader(MediationParams mediationParams) {
        super(mediationParams, null);
        // The default adapter is set so it exists before processAd runs.
        this.adapter = new NativeAdapter();
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public void processAd(CampaignEx adObject) {
        adNetworkParams = AdNetworkParamsFactory.INSTANCE.createAdapter(
                createNativeRequest(
                        adObject,
                        new AdInstance(AdSdk.MINTEGRAL, adObject, AdFormat.NATIVE, adObject.getCampaignUnitId()),
                        "mintegral"
                )
        );

        // When shouldAbort is true, adapter and adUnit keep their previous values.
        if (shouldAbort(adNetworkParams, "mintegral")) return;

        AdPair inAppBidding = adNetworkParams.getInAppBidding();
        if (inAppBidding != null) {
            this.adapter = inAppBidding.getAdInstance();
            this.adUnit = inAppBidding.getConfig();
        } else {
            this.adapter = new NativeAdapter();
            this.adUnit = new MintegralNativeAd(adObject, new AdInstance(AdSdk.MINTEGRAL, adObject, AdFormat.NATIVE, adObject.getCampaignUnitId()));
        }
    }

    @Override
    public AdPayload createPayload(CampaignEx adObject, JSONObject obj) {
        // Relies on processAd having set adUnit first.
        return new AdPayload(adObject.getCampaignUnitId(), adUnit.getAdInfo());
    }
}
