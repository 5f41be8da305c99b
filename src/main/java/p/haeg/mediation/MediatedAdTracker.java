package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creative-id extractor of a Unity banner: finds the string holding the config's "cid" key in the
 * banner's object graph and keeps the part after '=' of the config's pattern match.
 */
public class MediatedAdTracker implements AdContainer<Object> {

    public UnityBannerConfig config;
    public final AdSdk sdk;
    public WeakReference<Object> adRef = new WeakReference<>(null);
    public volatile String creativeId;

    public MediatedAdTracker(UnityBannerConfig config, AdSdk sdk) {
        this.config = config;
        this.sdk = sdk;
    }

    /** The banner is on screen: its creative id is searched in the background. */
    public void startTracking() {
        Object ad = adRef.get();
        if (creativeId != null || ad == null) return;
        RefStringConfigAdNetworksDetails cid = config.getCid();
        ExtractionHelper.findStringAsync(AdObjectType.UNCACHEABLE, ad, cid.getKey(), cid.getMl(),
                cid.getActualMd(sdk, AdFormat.BANNER), result -> {
                    if (result != null) creativeId = parseCid(result.getValue());
                });
    }

    public String extractCreativeId(Object ad) {
        if (creativeId == null && ad != null) {
            RefStringConfigAdNetworksDetails cid = config.getCid();
            ReflectionResult<String> result = ExtractionHelper.findFirstMatch(AdObjectType.UNCACHEABLE, ad,
                    cid.getKey(), false, cid.getMl(), cid.getActualMd(sdk, AdFormat.BANNER));
            if (result != null) creativeId = parseCid(result.getValue());
        }
        return creativeId;
    }

    public void setAdReference(WeakReference<Object> ref) {
        adRef = ref != null ? ref : new WeakReference<>(null);
    }

    public String getCreativeId() {
        return extractCreativeId(adRef.get());
    }

    public String parseCid(String value) {
        String reg = config.getCid().getReg();
        if (value == null || reg == null) return value;
        Matcher matcher = Pattern.compile(reg).matcher(value);
        if (!matcher.find()) return null;
        String[] parts = matcher.group(0).split("=", 2);
        return parts.length > 1 ? parts[1] : parts[0];
    }

    public void release() {
        adRef.clear();
        creativeId = null;
    }

    /** Re-reads the Unity banner config, so later lookups use the current one. */
    @Override
    public void track() {
        config = (UnityBannerConfig) AdapterManager.getInstance().getAdapter(AdSdk.UNITY, AdFormat.BANNER);
    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        setAdReference(ref);
    }

    @Override
    public Object getData() {
        return creativeId;
    }
}
