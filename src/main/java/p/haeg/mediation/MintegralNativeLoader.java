/*
 * Prepares Mintegral CampaignEx native ads for verification. prepareAd creates the network adapter
 * for a campaign. It then takes the serializer and ad config from the adapter's details when it
 * provides them, and otherwise falls back to Mintegral defaults. createAdObject builds the payload
 * from the campaign unit id and the SDK of that config.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONObject;

public class MintegralNativeLoader extends NativeAdAdapterBase<CampaignEx> {
    public MintegralNativeLoader(MediationParams mediationParams) {
        super(mediationParams, null);
        // The default serializer is set here so jsonEncoder can be used before prepareAd runs.
        this.jsonEncoder = new MintegralNativeSerializer();
    }

    @Override
    public Object getAd() {
        return null;
    }

    @Override
    public void prepareAd(CampaignEx adObject) {
        adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(
                createAdSession(
                        adObject,
                        new AdInstance(AdSdk.MINTEGRAL, adObject, AdFormat.NATIVE, adObject.getCampaignUnitId()),
                        "mintegral"
                )
        );

        // When the adapter is missing, jsonEncoder and adConfig keep whatever values they held
        // before.
        if (isMissingAdapter(adapter, "mintegral")) return;

        // Only a NativeAdNetworkHolder can supply details. Any other adapter type takes the
        // default branch.
        AdPair inAppBidding = adapter instanceof NativeAdNetworkHolder ? ((NativeAdNetworkHolder) adapter).getDetails() : null;
        if (inAppBidding != null) {
            this.jsonEncoder = inAppBidding.getAdInstance();
            this.adConfig = inAppBidding.getConfig();
        } else {
            this.jsonEncoder = new MintegralNativeSerializer();
            this.adConfig = new MintegralNativeAd(adObject, new AdInstance(AdSdk.MINTEGRAL, adObject, AdFormat.NATIVE, adObject.getCampaignUnitId()));
        }
    }

    @Override
    public AdPayload createAdObject(CampaignEx adObject, JSONObject obj) {
        // Relies on prepareAd having set adConfig first.
        return new AdPayload(adObject.getCampaignUnitId(), adConfig.getSdk());
    }
}
