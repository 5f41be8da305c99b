/*
 * Turns native-ad mediation params into a tracked ad. The mediation source, and for some sources
 * the class of the ad object, picks an ad unit type. That type is written onto the params with the
 * NATIVE format, and then AdUnitFactory builds the ad. Unsupported mediation sources throw
 * AdIntegrationException.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class NativeAdFactory {

    public static TrackedAd createNativeAd(MediationParams params) throws AdIntegrationException {

        // Stays null when a Facebook, GAM or AdMob ad object is none of the classes checked, and
        // is then still written onto params.
        AdUnitType adUnitType = null;

        switch (params.getMediation()) {
            case FACEBOOK:
                if (params.getAdObject() instanceof NativeBannerAd) {
                    adUnitType = AdUnitType.FACEBOOK_NATIVE_BANNER_AD;
                } else if (params.getAdObject() instanceof com.facebook.ads.NativeAd) {
                    adUnitType = AdUnitType.FACEBOOK_NATIVEAD;
                }
                break;

            case PREBID:
                // Under Prebid, a Google NativeAd is typed as a GAM native ad and any other object
                // as a Prebid native.
                if (params.getAdObject() instanceof NativeAd) {
                    adUnitType = AdUnitType.GAM_NATIVEAD;
                } else {
                    adUnitType = AdUnitType.PREBID_NATIVE;
                }
                break;

            case GAM:
                // GAM and AdMob differ only in the types chosen. Each checks the standard native
                // ad before the custom-format ad.
                if (params.getAdObject() instanceof NativeAd) {
                    adUnitType = AdUnitType.GAM_NATIVEAD;
                } else if (params.getAdObject() instanceof NativeCustomFormatAd) {
                    adUnitType = AdUnitType.GAM_NATIVE_CUSTOM_AD;
                }
                break;

            case ADMOB:
                if (params.getAdObject() instanceof NativeAd) {
                    adUnitType = AdUnitType.ADMOB_NATIVEAD;
                } else if (params.getAdObject() instanceof NativeCustomFormatAd) {
                    adUnitType = AdUnitType.ADMOB_NATIVE_CUSTOM_AD;
                }
                break;

            case APPLOVIN:
            // AppLovin and MAX share one type. This case and the ones after it ignore the ad
            // object.
            case MAX:
                adUnitType = AdUnitType.MAX_NATIVE_AD;
                break;

            case VUNGLE:
                adUnitType = AdUnitType.VUNGLE_NATIVE;
                break;

            case INMOBI:
                adUnitType = AdUnitType.INMOBI_NATIVE;
                break;

            case PANGLE:
                adUnitType = AdUnitType.PANGLE_NATIVE;
                break;

            case MINTEGRAL:
                adUnitType = AdUnitType.MINTEGRAL_NATIVEAD;
                break;

            case MYTARGET:
                adUnitType = AdUnitType.MYTARGET_NATIVE;
                break;


            default:
                // The message names the rejected mediation source.
                throw new AdIntegrationException("Do not support: " + params.getMediation() + " NativeAd format");
        }

        // The context and format must be set on params before AdUnitFactory reads them.
        params.setAdContext(adUnitType);
        params.setAdFormat(AdFormat.NATIVE);

        return AdUnitFactory.createAd(params);
    }
}
