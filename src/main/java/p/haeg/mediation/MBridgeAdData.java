/*
 * Pulls a CampaignEx out of an ad object and caches its HTML, id, request id and a JSON form of
 * the campaign for the mediation layer. setAdRef fills these fields at most once; clearData
 * empties them so a later setAdRef can fill them again.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MBridgeAdData extends AdDataSource<Object> {

    public JSONObject data;
    public final BaseConfig config;
    public String adHtml;
    public String id;
    public String requestId;
    public CampaignEx campaign;
    public final AdObjectType source;
    public final AdSdk sdk;
    public final AdFormat format;

    public MBridgeAdData(BaseConfig config, AdSdk sdk, AdFormat format, AdObjectType source) {
        this.config = config;
        this.sdk = sdk;
        this.format = format;
        this.source = source;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public CreativeType getAdType() {
        // VIDEO is reported only when the campaign JSON has a nativeVideoTracking key; no JSON or
        // no key gives UNKNOWN.
        if (data == null) return CreativeType.UNKNOWN;
        if (data.has("nativeVideoTracking")) return CreativeType.VIDEO;
        return CreativeType.UNKNOWN;
    }

    @Override
    public String getAdUnitId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }

    @Override
    public String getFallbackKey() {
        return adHtml;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        // A campaign already found blocks any later search, and nothing runs when the CampaignEx
        // class is not on the classpath.
        if (campaign != null) return;
        if (!ClassAvailability.isClassPresent("com.mbridge.msdk.foundation.entity.CampaignEx")) return;

        if (ref.get() instanceof CampaignEx) {
            campaign = (CampaignEx) ref.get();
        } else {
            // The search depth is the configured md minus two, but never below 5: md 9 gives 7, md
            // 4 gives 5.
            int maxBfs = Math.max(config.getMediationConfig().getActualMd(sdk, format) - 2, 5);
            campaign = ObjectGraphFinder.findIn(source, CampaignEx.class, ref.get(), maxBfs);
            // When no campaign is found, the other fields are left untouched.
            if (campaign == null) return;
        }

        adHtml = campaign.getAdHtml();
        // A creative id of 0 counts as absent, so the campaign's own id is used; otherwise the
        // numeric creative id becomes a string, for example 4821 becomes "4821".
        if (campaign.getCreativeId() == 0) {
            id = campaign.getId();
        } else {
            id = String.valueOf(campaign.getCreativeId());
        }
        requestId = campaign.getRequestId();
        data = CampaignJsonBuilder.build(campaign, new CreativeIdExclusionStrategy());
    }

    @Override
    public void clearData() {
        campaign = null;
        data = null;
        requestId = null;
        id = null;
        adHtml = null;
    }

    @Override
    public void track() {

    }

}
