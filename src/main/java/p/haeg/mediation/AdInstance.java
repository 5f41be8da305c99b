/*
 * Carries one mediated ad through the mediation layer: the ad, held only weakly, with its SDK,
 * format, placement, optional price and mediator id, plus metadata set later such as network name,
 * extras and size. Getters fall back to defaults where data is missing, and resolveName picks a
 * display name from several sources. reset drops the ad and the late-set metadata, while the final
 * fields stay.
 */
package p.haeg.mediation;

import android.os.Bundle;
import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdInstance {
    public String adNetworkName;
    public final AdFormat format;
    /**
     * Weak, so this holder does not keep the ad alive; getAd returns null once the ad is collected
     * or reset has run.
     */
    public final WeakReference<Object> adRef;
    public String mediatorId;
    public final Double price;
    public final String placement;
    public String sourceName;
    /**
     * Starts as NONE, and setSelectedSdk maps null back to NONE, so it is never null.
     */
    public AdSdk selectedSdk = AdSdk.NONE;
    public final AdSdk sdk;
    public AdSize adSize;
    public Map<String, Object> extras;
    public Bundle extrasBundle;

    public Object adObject;

    public AdInstance(AdSdk sdk, Object ad, AdFormat format) {
        this(sdk, ad, format, null, null, null);
    }

    public AdInstance(AdSdk sdk, Object ad, AdFormat format, String placement) {
        this(sdk, ad, format, placement, null, null);
    }

    public AdInstance(AdSdk sdk, Object ad, AdFormat format, String placement, String mediatorId, Double price) {
        this.sdk = sdk;
        this.adRef = new WeakReference<>(ad);
        this.format = format;
        // A null placement becomes "", so getPlacement, and with it the last fallback of
        // resolveName, never returns null.
        this.placement = placement != null ? placement : "";
        this.mediatorId = mediatorId;
        this.price = price;
    }

    public void setSelectedSdk(AdSdk adSdk) {
        this.selectedSdk = adSdk != null ? adSdk : AdSdk.NONE;
    }

    public AdSdk getSelectedSdk() {
        return selectedSdk;
    }

    public void setMediatorId(String mediatorId) {
        this.mediatorId = mediatorId;
    }

    public Bundle getExtrasBundle() {
        return extrasBundle;
    }

    public void setExtrasBundle(Bundle extrasBundle) {
        this.extrasBundle = extrasBundle;
    }

    public void setExtras(Map<String, Object> extras, AdFormat adFormat) {
        this.extras = extras;
        // The size is rebuilt only when both keys are present; extras with just "width" keep any
        // earlier adSize.
        if (extras != null && extras.containsKey("width") && extras.containsKey("height")) {
            adSize = new AdSize(adFormat, extras.get("width"), extras.get("height"));
        }
    }

    public AdSize getAdSize(AdFormat fallbackAdFormat) {
        // The fallback size is built fresh on each call and never stored, so adSize stays null.
        return adSize == null ? new AdSize(fallbackAdFormat) : adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdFormat getFormat() {
        return format;
    }

    public Object getAd() {
        return adRef.get();
    }

    public AdSdk getSdk() {
        return sdk;
    }

    /**
     * The argument is used as the key into the extras bundle; a null argument becomes the key "".
     */
    public String resolveName(String defaultValue) {
        if (defaultValue == null) defaultValue = "";
        Bundle extras = getExtrasBundle();
        if (extras != null) {
            Object name = extras.get(defaultValue);
            if (name != null) {
                return (String) name;
            }
        }
        // A null or empty network name falls through to the placement.
        if (!TextUtils.isEmpty(getAdNetworkName())) {
            return getAdNetworkName();
        }
        return getPlacement();
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public void setAdNetworkName(String adNetworkName) {
        this.adNetworkName = adNetworkName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String pickMediatorId(AdSdk selectedSdk, AdSdk sdk) {
        // Compares the two enum constants: (IRONSOURCE, IRONSOURCE) yields the mediator id, and
        // (NONE, IRONSOURCE) yields null.
        return selectedSdk == sdk ? mediatorId : null;
    }

    public boolean hasSourceName() {
        return !TextUtils.isEmpty(sourceName);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public void reset() {
        if (adRef != null) {
            adRef.clear();
        }
        extrasBundle = null;
        adObject = null;
        mediatorId = null;
        // Clears the stored map in place, so the same map the caller passed to setExtras is
        // emptied too.
        if (extras != null) {
            extras.clear();
        }
        extrasBundle = null;

        adNetworkName = null;
        sourceName = null;
    }

}
