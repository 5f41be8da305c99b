/*
 * Builds a JSON payload from an ad object once, using the tag configuration held by adState for
 * this SDK and format. It then reads pubContent, impressionId and creativeId from that payload.
 * The creative id comes from the payload's own field, unless the payload's OM SDK macros carry
 * one. clearData empties every field, so the next setAdRef builds the payload again.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Store AdPayload related data
 */
public class InMobiDataExtractor implements AdContainer<Object> {

    public JSONObject jsonData;
    public String impressionId;
    public String pubContent;
    public String creativeId;

    public final InMobiConfigBase adState;
    public final AdObjectType adListener;
    public final AdSdk adSdk;
    public final AdFormat adFormat;

    public InMobiDataExtractor(InMobiConfigBase adState, AdSdk adSdk, AdFormat adFormat, AdObjectType adListener) {
        this.adState = adState;
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.adListener = adListener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getPubContent() {
        return pubContent;
    }

    public void clearData() {
        this.jsonData = null;
        this.impressionId = null;
        this.creativeId = null;
        this.pubContent = null;
    }

    @Override
    public Object getData() {
        return jsonData;
    }

    @Override
    public void setAdRef(WeakReference<Object> adRef) {
        // Only the first call builds; later calls do nothing until clearData resets jsonData.
        if (jsonData != null) return;
        jsonData = AdPayloadBuilder.build(adListener, adRef.get(), adState.getTagConfig().getMe(), adState.getTagConfig().getKeys(), adState.getTagConfig().getActualMd(adSdk, adFormat));
        // If the builder returns null, the string fields keep their previous values.
        if (jsonData == null) return;
        // org.json's optString returns an empty string for a missing key, so these fields become
        // "" rather than null.
        pubContent = jsonData.optString("pubContent");
        JSONObject metaInfo = jsonData.optJSONObject("metaInfo");
        String jsonCreativeId = jsonData.optString("creativeId");
        resolveCreativeId(metaInfo, jsonCreativeId);
        impressionId = jsonData.optString("impressionId");
    }

    public final void resolveCreativeId(JSONObject metaInfo, String jsonCreativeId) {
        // we build creative id, we use the field to return the macro from omsdk metadata
        creativeId = jsonCreativeId;
        if (metaInfo == null) return;
        JSONObject omsdkInfo = metaInfo.optJSONObject("omsdkInfo");
        if (omsdkInfo == null) return;
        JSONObject macros = omsdkInfo.optJSONObject("macros");
        if (macros == null) return;
        String metaCreativeId = macros.optString("#CREATIVE_ID");
        if (TextUtils.isEmpty(metaCreativeId)) {
            metaCreativeId = macros.optString("$CREATIVE_ID");
            if (TextUtils.isEmpty(metaCreativeId)) return;
        }
        creativeId = metaCreativeId;
    }

    @Override
    public void track() {

    }
}
