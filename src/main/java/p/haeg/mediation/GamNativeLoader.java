/*
 * Prepares a Google Ad Manager native ad for the shared native verification path in its base
 * class. prepareAd reports the ad's response info and the name of its mediation adapter. It then
 * asks the adapter factory for a network adapter built from a new ad session. Last, it picks the
 * JSON encoder and ad config: the network holder's own pair when it supplies one, otherwise GAM's
 * serializer and a native config built from the reflection ids.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONObject;

public class GamNativeLoader extends NativeAdAdapterBase<NativeAd> {

    public final AdSdk sdk;
    public final AdmobGamNativeAdReflectionIds reflectionIds;

    public GamNativeLoader(MediationParams params, AdmobGamNativeAdReflectionIds reflectionIds) {
        super(params, new NativeClickDataEnricher());
        this.sdk = params.getMediation();
        this.reflectionIds = reflectionIds;
        this.mediationUnitId = params.getMediationUnitId();
    }

    @Override
    public AdPayload createAdObject(NativeAd adObject, JSONObject fields) {
        // The payload carries no ad object, only the SDK of the current ad config.
        return new AdPayload(null, adConfig.getSdk());
    }

    @Override
    public void prepareAd(NativeAd nativeAd) {
        // Starts as GAM's name and becomes the mediation adapter class name when response info
        // exists; it is also used as the new session's placement id.
        String sourceString = AdSdk.GAM.getName();
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            sourceString = nativeAd.getResponseInfo().getMediationAdapterClassName();
        }

        AdInstance adInstance = new AdInstance(sdk, nativeAd, AdFormat.NATIVE, mediationUnitId);
        AdInfoReporter.reportResponseInfo(nativeAd != null ? nativeAd.getResponseInfo() : null, adInstance);
        AdInfoReporter.reportAdapter(nativeAd, adInstance, sourceString);

        adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(
                createAdSession(nativeAd, adInstance, sourceString)
        );

        // With no adapter, this returns before any encoder or config is chosen.
        if (isMissingAdapter(adapter, sourceString)) {
            return;
        }

        // Only a NativeAdNetworkHolder adapter can supply its own encoder and config, and even
        // then only when it returns a pair.
        AdPair adPair = adapter instanceof NativeAdNetworkHolder ? ((NativeAdNetworkHolder) adapter).getDetails() : null;
        if (adPair != null) {
            this.jsonEncoder = adPair.getAdInstance();
            this.adConfig = adPair.getConfig();
        } else {
            this.jsonEncoder = new AdmobGamNativeJsonSerializer();
            this.adConfig = new UnifiedNativeObriVex(AdSdk.GAM, new AdInstance(AdSdk.GAM, nativeAd, AdFormat.NATIVE), reflectionIds);
        }
    }

    @Override
    public Object getAd() {
        return null;
    }
}
