/*
 * Turns Facebook Audience Network native ads into JSON for reporting. toJson sends NativeAd
 * objects through nativeAdToJson, which adds the creative type to the shared NativeAdBase fields;
 * any other object gives null. toJsonWithInfo does no conversion and only returns data the
 * container already holds as JSON.
 */
package p.haeg.mediation;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdJsonSerializer implements JsonEncoder {


    @Override
    public JSONObject toJson(Object adObject) throws JSONException {

        JSONObject jsonObject = null;
        // NativeAd is tested first because it is a NativeAdBase too; in the other order the
        // creative type would never be added.
        if(adObject instanceof NativeAd) {
            jsonObject = nativeAdToJson((NativeAd) adObject);
        } else if (adObject instanceof NativeAdBase) {
            jsonObject = nativeAdBaseToJson((NativeAdBase) adObject);
        }

        return jsonObject;
    }

    public final JSONObject nativeAdToJson(NativeAd nativeAd) throws JSONException {
        JSONObject jsonObject = nativeAdBaseToJson(nativeAd);
        jsonObject.put("creativeType", nativeAd.getAdCreativeType());

        return jsonObject;
    }

    public final JSONObject nativeAdBaseToJson(NativeAdBase nativeAdBase) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Image assets are reduced to their URL. JSONObject.put with a null value removes the key,
        // so an absent icon or a null text is left out rather than written as JSON null.
        jsonObject.put("icon", nativeAdBase.getAdIcon() != null ? nativeAdBase.getAdIcon().getUrl() : null);
        jsonObject.put("advertiser", nativeAdBase.getAdvertiserName());
        jsonObject.put("body", nativeAdBase.getAdBodyText());
        jsonObject.put("untrimmedBodyText", nativeAdBase.getAdUntrimmedBodyText());
        jsonObject.put("callToActionText", nativeAdBase.getAdCallToAction());
        jsonObject.put("headline", nativeAdBase.getAdHeadline());
        jsonObject.put("starRating", nativeAdBase.getAdStarRating());
        jsonObject.put("choicesIcon", nativeAdBase.getAdChoicesIcon() != null ? nativeAdBase.getAdChoicesIcon().getUrl() : null);
        jsonObject.put("choicesImageUrl", nativeAdBase.getAdChoicesImageUrl());
        jsonObject.put("choicesLinkUrl", nativeAdBase.getAdChoicesLinkUrl());
        jsonObject.put("choicesText", nativeAdBase.getAdChoicesText());
        jsonObject.put("coverImage", nativeAdBase.getAdCoverImage() != null ? nativeAdBase.getAdCoverImage().getUrl() : null);
        jsonObject.put("linkDescription", nativeAdBase.getAdLinkDescription());
        jsonObject.put("socialContext", nativeAdBase.getAdSocialContext());
        jsonObject.put("translation", nativeAdBase.getAdTranslation());
        jsonObject.put("promotedTranslation", nativeAdBase.getPromotedTranslation());
        jsonObject.put("sponsoredTranslation", nativeAdBase.getSponsoredTranslation());
        return jsonObject;
    }

    @Override
    public JSONObject toJsonWithInfo(Object adObject, AdContainer adInfo) {
        // Returns the container's data only when it is already a JSONObject; for any other data
        // the result is null and adObject is not read.
        if (adInfo.getData() instanceof JSONObject) {
            return (JSONObject) adInfo.getData();
        }
        return null;
    }
}
