package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class AppLovinRewardedFactory implements AdFactory {

    @Override
    public AdNetworkHandler create(AdSession builder) {
        // The cast assumes the adapter registered for this network and format is a AppLovinRewardedConfig.
        AppLovinRewardedConfig config = (AppLovinRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.REWARDED);

        String key = getIdKey(builder.getExtraData().getSdk());
        AdResponseParser adViewConfig = new AdResponseParser(config, builder.getExtraData().getSdk(), AdFormat.REWARDED, AdObjectType.APPLOVIN_REWARDED_OBJECT, AdObjectType.APPLOVIN_REWARDED_JSON, AdObjectType.APPLOVIN_REWARDED_CID, builder.getExtraData().resolveName(key));
        adViewConfig.setAdRef(new WeakReference<>(builder.getAd()));
        builder.setMediationAd(adViewConfig);

        // Served markup or a ready video goes to the rewarded video handler, which checks the
        // markup; the default handler covers both absent.
        if (adViewConfig.hasContent() || adViewConfig.isVideoReady()) {
            return new AppLovinRewardedAdapter(builder);
        } else {
            return new WebViewAdHandler(builder, AdSdk.APPLOVIN, "com.applovin.adview.AppLovinFullscreenActivity");
        }
    }

    /**
     * GAM and ADMOB look up the id under "zone_id"; every other network uses "placement_id".
     */
    public final String getIdKey(AdSdk networkName) {
        switch (networkName) {

            case GAM:
            case ADMOB: {
                return "zone_id";
            }
        }
        return "placement_id";
    }

}
