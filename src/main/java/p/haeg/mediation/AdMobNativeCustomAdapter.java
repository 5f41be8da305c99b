package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import org.json.JSONObject;

/**
 * Native loader for AdMob and GAM custom-format native ads, as {@link GamNativeLoader} is for
 * their unified native ads. A custom-format ad carries no response info, so it is resolved under
 * its mediator's own name.
 */
public class AdMobNativeCustomAdapter extends NativeAdAdapterBase<NativeCustomFormatAd> {

    public final AdSdk sdk;
    public final AdmobGamNativeAdReflectionIds reflectionIds;

    public AdMobNativeCustomAdapter(MediationParams params, AdmobGamNativeAdReflectionIds reflectionIds) {
        super(params, new NativeClickDataEnricher());
        this.sdk = params.getMediation();
        this.reflectionIds = reflectionIds;
    }

    @Override
    public AdPayload createAdObject(NativeCustomFormatAd adObject, JSONObject fields) {
        return new AdPayload(null, adConfig.getSdk());
    }

    @Override
    public void prepareAd(NativeCustomFormatAd nativeAd) {
        AdInstance adInstance = new AdInstance(sdk, nativeAd, AdFormat.NATIVE, mediationUnitId);
        adInstance.setSelectedSdk(sdk);
        adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(createAdSession(nativeAd, adInstance, sdk.getName()));
        // When no adapter exists, jsonEncoder and adConfig are left unset.
        if (isMissingAdapter(adapter, sdk.getName())) {
            return;
        }

        AdPair adPair = adapter instanceof NativeAdNetworkHolder ? ((NativeAdNetworkHolder) adapter).getDetails() : null;
        if (adPair != null) {
            this.jsonEncoder = adPair.getAdInstance();
            this.adConfig = adPair.getConfig();
        } else {
            this.jsonEncoder = new AdmobGamNativeJsonSerializer();
            this.adConfig = new UnifiedNativeObriVex(sdk, new AdInstance(sdk, nativeAd, AdFormat.NATIVE), reflectionIds);
        }
    }

    @Override
    public Object getAd() {
        return null;
    }
}
