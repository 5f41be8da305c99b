/*
 * Gathers what is known about one ad impression (ids, bid and blocking details, creative markup,
 * size and SDK and format ids) and turns it into the JSON bodies of several report kinds.
 * initFields pulls global values such as the API key, block-list versions, user agent and site
 * from the AppInfo and SdkConfigHolder singletons, and per-ad values arrive through the setters.
 * Every builder except buildInfoJson starts from buildBaseJson, which nests buildMetaJson, and
 * then adds or overrides keys for its event. buildCid supplies the correlation id to both. The
 * builders swallow JSONException and return whatever they had assembled so far.
 */
package p.haeg.mediation;

import android.net.Uri;
import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPayload {

    /**
     * Overwrites only the fields it sets and leaves values from the setters alone, so reset can
     * call it again to pick up changed configuration. unityVersion is non-null only when the named
     * plugin class is present. When it is null, the u_ver key is left out, because org.json
     * removes a key that is put with a null value.
     */
    public final void initFields() {
        key = AppInfo.INSTANCE.getApiKey();
        bVersion = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getString("b_ver");
        bdTimestamp = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getLong("bdTs");
        accountType = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getString("accountType");
        cdn = SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getString("cdn");
        userAgent = AppInfo.INSTANCE.getUserAgent();
        site = AppInfo.INSTANCE.getSite();
        pVersion = AppInfo.INSTANCE.getPlatformVersion();
        generatedCid = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getString("gen_cid");
        configJs = SdkConfigHolder.INSTANCE.getSdkConfigHolder().getString("config_js");
        unityVersion = ClassAvailability.isClassPresent("mibefen.unity.mediations.plugin.BuildConfig") ? "1.0.1" : null;
    }

    public ErrorType adType;
    public AdEventListener adfc;
    /**
     * Sent as man and manv and hashed into the generated cid. getMediatorSdk reads this field,
     * while getAdSdk reads mediatorSdkField.
     */
    public AdSdk mediatorSdk;
    public String bidderDomain;
    public String blockingVersion;
    public String bVersion;
    public String accountType;
    public String bidCreativeId;
    public String biddingId;
    public Long bdTimestamp;
    public String unityVersion;
    public JSONArray ygIds;
    public String adUp;
    public String configJs;
    public String generatedCid;
    /**
     * An explicit cid. When it is non-empty, buildCid returns it in place of the hashed value.
     */
    public String cid;
    public JSONObject content;
    public String cdn;
    public String data;
    public String destination;
    public String html;
    public boolean isAfc;
    public boolean isEbda;
    public boolean isEbdaFlag;
    /**
     * Impression id, sent as imp. It is fixed at construction, and the copy constructors give the
     * copy a new random one unless one is passed in.
     */
    public final UUID requestId;
    public String lineItemId;
    public String key;
    public String loc;
    public String ltag;
    public String pVersion;
    public String qid;
    public String rCode;
    public Integer responseDataType;
    public String site;
    public String tag;
    public JSONArray urls;
    public String userAgent;
    public String videoUrl;
    public Integer width;
    public Integer height;
    public AdFormat adFormatSecondary;
    public AdFormat adFormat;
    /**
     * Sent as mt and mv. It is also the source of mediator_version in buildResponseJson.
     */
    public AdSdk mediatorSdkField;
    public Double adResponseTime;
    public Double creativeRate;
    public JSONObject ptData;

    /**
     * With false, the global fields stay null until initFields or reset runs, so the reports leave
     * out the keys that need them.
     */
    public AdPayload(boolean initFields) {
        requestId = UUID.randomUUID();
        if (initFields) initFields();
    }

    public AdPayload(String loadId, AdSdk mediatorSdk) {
        requestId = UUID.randomUUID();
        this.adUp = loadId;
        this.mediatorSdk = mediatorSdk;
        initFields();
    }

    public AdPayload(AdPayload other) {
        this(other, UUID.randomUUID());
    }

    /**
     * Copies only the identity and creative fields below. The content and urls objects are shared
     * with other, not duplicated. Bid info, adType, videoUrl, data, destination, lineItemId,
     * ptData, creativeRate and adResponseTime start unset, and the global fields are read again by
     * initFields.
     */
    public AdPayload(AdPayload other, UUID requestId) {
        this.requestId = requestId;
        cid = other.cid;
        adUp = other.adUp;
        qid = other.getQid();
        width = other.width;
        height = other.height;
        adFormat = other.adFormat;
        adFormatSecondary = other.adFormatSecondary;
        adfc = other.adfc;
        mediatorSdkField = other.mediatorSdkField;
        mediatorSdk = other.mediatorSdk;
        biddingId = other.biddingId;
        tag = other.tag;
        ltag = other.ltag;
        html = other.html;
        content = other.content;
        urls = other.urls;
        loc = other.loc;
        initFields();
    }

    public void reset() {
        initFields();
    }

    public void setAdFormatSecondary(AdFormat adFormatSecondary) {
        this.adFormatSecondary = adFormatSecondary;
    }

    public void setAdFormat(AdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public void setAdType(ErrorType adType) {
        this.adType = adType;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLtag(String ltag) {
        this.ltag = ltag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrls(Set<String> urls) {
        this.urls = new JSONArray();
        for (String url : urls) {
            // Each URL is parsed in its own try, so one failing entry is logged and skipped
            // without losing the rest.
            try {
                Uri parsedRef = Uri.parse(url);
                if (parsedRef.getHost() != null) {
                    this.urls.put(url);
                }
            } catch (Exception exception) {
                MibeFenLogger.ignoreError(exception);
            }
        }
    }

    /**
     * A null match leaves the earlier bid fields as they were. These fields are sent only by
     * buildEventJson when the report is not a sample.
     */
    public void setBidInfo(BlockMatch match) {
        if (match == null)
            return;
        bidderDomain = match.getReversedBdmn();
        bidCreativeId = match.bcid;
        blockingVersion = match.ver;
        responseDataType = match.rdType;
        rCode = match.originalUrl;
    }

    public void setAdfc(AdEventListener adfc) {
        this.adfc = adfc;
    }

    public void setMediatorSdk(AdSdk mediatorSdk) {
        this.mediatorSdk = mediatorSdk;
    }

    public AdSdk getMediatorSdk() {
        return mediatorSdk;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setLoadId(String loadId) {
        this.adUp = loadId;
    }

    public void setSize(AdSize size) {
        // A null size keeps the previous width and height.
        if (size == null) return;
        this.width = size.getWidth();
        this.height = size.getHeight();
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCidOrSpace() {
        // Gives a single space, never null, when no cid has been set.
        return cid != null ? cid : " ";
    }

    public String getTag() {
        return tag;
    }

    public String getLtag() {
        return ltag;
    }

    public String getLoc() {
        return loc;
    }

    public String getLoadId() {
        return adUp;
    }

    public String getHtml() {
        return html;
    }

    public String getQid() {
        return qid;
    }

    public UUID getImpId() {
        return this.requestId;
    }

    public AdSdk getAdSdk() {
        return this.mediatorSdkField;
    }

    public AdEventListener getAdfc() {
        return this.adfc;
    }

    /**
     * Returns the secondary format, which is the one sent as padf. getAdFormatField returns the
     * one sent as adf.
     */
    public AdFormat getAdFormat() {
        return this.adFormatSecondary;
    }

    public AdFormat getAdFormatField() {
        return this.adFormat;
    }

    public void setBiddingId(String bidId) {
        this.biddingId = bidId;
    }

    public void setMediatorSdkField(AdSdk mediatorSdk) {
        this.mediatorSdkField = mediatorSdk;
    }

    /**
     * Holds only the base keys. The result is an empty object if buildBaseJson throws.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildBaseJson();
        } catch (JSONException exception) {
            MibeFenLogger.ignoreError(exception);
        }
        return jsonObject;
    }

    /**
     * Builds the force-close report: the base keys, the creative fields, the event name and the
     * timeout given by the caller. If a later put throws, the base object already assigned is
     * returned without the remaining keys.
     */
    public JSONObject buildForceCloseJson(long timeout) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildBaseJson();
            addContentFields(jsonObject);
            jsonObject.put("eventType", ReportEventType.FORCE_CLOSE.getEventName());
            jsonObject.put("definedTimeout", timeout);
        } catch (JSONException exception) {
            MibeFenLogger.ignoreError(exception);
        }
        return jsonObject;
    }

    /**
     * Builds its own smaller report without buildBaseJson, so it has no imp, qid, cid, site or
     * config versions at the top level, though meta still carries the full meta block.
     */
    public JSONObject buildInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mediatorSdkField != null) {
                jsonObject.put("mt", mediatorSdkField.getId());
                jsonObject.put("mv", getMdName(mediatorSdkField));
            }
            if (mediatorSdk != null) {
                jsonObject.put("man", mediatorSdk.getId());
                jsonObject.put("manv", getMdName(mediatorSdk));
            }
            if (adFormat != null) {
                jsonObject.put("adf", adFormat.getId());
            }
            if (adFormatSecondary != null) {
                jsonObject.put("padf", adFormatSecondary.getId());
            }
            if (adfc != null) {
                jsonObject.put("adfc", adfc.getFormatCode());
            }
            // adType must be set first. A null adType throws NullPointerException, which the
            // JSONException handler does not catch.
            jsonObject.put("type", this.adType.name().toLowerCase(Locale.US));
            jsonObject.put("ua", userAgent);
            jsonObject.put("ts", System.currentTimeMillis());
            jsonObject.put("c_ver", "2.18.0");
            jsonObject.put("u_ver", unityVersion);
            jsonObject.put("key", key);
            jsonObject.put("s_ver", "2.18.0");
            jsonObject.put("w_type", "android-sdk");
            jsonObject.put("meta", buildMetaJson());
        } catch (JSONException exception) {
            MibeFenLogger.ignoreError(exception);
        }
        return jsonObject;
    }

    /**
     * Builds the response report on the base keys.
     */
    public JSONObject buildResponseJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildBaseJson();
            jsonObject.put("exec", 0);
            // A missing response time is sent as 0.0, while a null creativeRate leaves cr out.
            jsonObject.put("adResponseTime", adResponseTime != null ? adResponseTime : 0.0);
            jsonObject.put("cr", creativeRate);
            JSONObject json = new JSONObject();
            json.put("pt", this.ptData);
            if (mediatorSdkField != null) {
                json.put("mediator_version", getMdName(mediatorSdkField));
            }
            // Overwrites the meta block put by buildBaseJson, so this report carries only pt and
            // mediator_version there.
            jsonObject.put("meta", json);
        } catch (JSONException exception) {
            MibeFenLogger.ignoreError(exception);
        }

        return jsonObject;
    }

    /**
     * Passes isSample as buildEventJson's isBlocked, isSendHtml as its isSendPixel and isPixel as
     * its isFull, then records isSample as b.
     */
    public JSONObject buildJsonWithFlags(boolean isSample, boolean isSendHtml, boolean isPixel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildEventJson(isSample, isSendHtml, isPixel);
            jsonObject.put("b", isSample);
        } catch (JSONException exception) {
            MibeFenLogger.ignoreError(exception);
        }
        return jsonObject;
    }

    /**
     * Builds the autoplay-sound report from the base keys and the creative fields.
     */
    public JSONObject buildVideoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildBaseJson();
            addContentFields(jsonObject);
            jsonObject.put("eventType", ReportEventType.AUTOPLAY_SOUND.getEventName());
            // Both a null and an empty videoUrl leave the key out.
            if (!TextUtils.isEmpty(videoUrl)) {
                jsonObject.put("videoUrl", videoUrl);
            }
        } catch (JSONException exception) {
            MibeFenLogger.ignoreError(exception);
        }
        return jsonObject;
    }

    /**
     * When content holds ge_vast_content, that value goes out as vast_content and the content
     * object itself is not sent.
     */
    public final void addContentFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("ltag", ltag);
        jsonObject.put("tag", tag);
        jsonObject.put("html", html);
        jsonObject.put("urls", urls);
        if (content != null && content.has("ge_vast_content")) {
            jsonObject.put("vast_content", content.get("ge_vast_content"));
        } else {
            jsonObject.put("content", content);
        }
    }

    public void setCreativeRate(Double creativeRate) {
        this.creativeRate = creativeRate;
    }

    public final String getMdName(AdSdk adSdk) {
        return adSdk == null ? "" :
                AdapterManager.getInstance().getSdkVersion(adSdk);
    }

    public void setPtData(JSONObject ptData) {
        this.ptData = ptData;
    }

    /**
     * With isFull, the report carries ltag, tag, urls and possibly the HTML. Otherwise it carries
     * content or vast_content. isSendPixel marks the report as a sample and leaves out the bid
     * fields.
     */
    public final JSONObject buildEventJson(boolean isBlocked, boolean isSendPixel, boolean isFull) throws JSONException {
        JSONObject jsonObject = buildBaseJson();
        if (isFull) {
            jsonObject.put("ltag", ltag);
            // An empty or null tag is replaced by the HTML, so tag still carries markup.
            if (TextUtils.isEmpty(tag)) {
                jsonObject.put("tag", html);
            } else {
                jsonObject.put("tag", tag);
            }
            // The HTML is added only for a blocked ad whose HTML and tag are both non-null and
            // together shorter than 524288 characters. For example 400000 + 100000 = 500000 is
            // included, while 300000 + 300000 = 600000 is left out.
            if (isBlocked && html != null && tag != null &&
                    html.length() + tag.length() < 524288) {
                jsonObject.put("html", html);
            }
            jsonObject.put("urls", urls);
        } else {
            if (content != null && content.has("ge_vast_content")) {
                jsonObject.put("vast_content", content.get("ge_vast_content"));
            } else {
                jsonObject.put("content", content);
            }
        }
        // A sample is tagged r = "sample". Otherwise r carries the original URL from setBidInfo,
        // beside the blocking details.
        if (isSendPixel) {
            jsonObject.put("r", "sample");
        } else {
            jsonObject.put("bdmn", bidderDomain);
            jsonObject.put("bcid", bidCreativeId);
            jsonObject.put("blVer", blockingVersion);
            jsonObject.put("rdType", responseDataType);
            jsonObject.put("r", rCode);
        }
        jsonObject.put("is", isSendPixel);
        return jsonObject;
    }

    /**
     * Keys whose value is null are removed by org.json, so an unset qid, loc or cid source simply
     * does not appear. The mediator and format ids are written both here and inside meta.
     */
    public final JSONObject buildBaseJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", key);
        // UUID has no JSON form of its own, so org.json falls back to its string form when the
        // object is serialized.
        json.put("imp", requestId);
        json.put("w_type", "android-sdk");
        json.put("b_ver", bVersion);
        json.put("s_ver", "2.18.0");
        json.put("u_ver", unityVersion);
        json.put("at", accountType);
        json.put("site", site);
        json.put("loc", loc);
        json.put("cdn", cdn);
        json.put("isc", SdkConfigHolder.INSTANCE.getBlockListConfig().getIsc());
        json.put("pimp", AppInfo.INSTANCE.getSessionId());
        json.put("meta", buildMetaJson());
        json.put("ts", System.currentTimeMillis());
        json.put("qid", qid);
        json.put("c_ver", "2.18.0");
        // Calls buildCid, which buildMetaJson calls again, so cid and meta's cr always hold the
        // same value.
        json.put("cid", buildCid());
        json.put("li", lineItemId);
        json.put("isEBDA", isEbda);
        json.put("is_ebda", isEbdaFlag);
        if (mediatorSdkField != null) {
            json.put("mt", mediatorSdkField.getId());
            json.put("mv", getMdName(mediatorSdkField));
        }
        if (mediatorSdk != null) {
            json.put("man", mediatorSdk.getId());
            json.put("manv", getMdName(mediatorSdk));
        }
        if (adFormat != null) {
            json.put("adf", adFormat.getId());
        }
        if (adFormatSecondary != null) {
            json.put("padf", adFormatSecondary.getId());
        }
        if (adfc != null) {
            json.put("adfc", adfc.getFormatCode());
        }
        return json;
    }

    /**
     * A non-empty cid wins. With no mediatorSdk the result is "". Otherwise the result is "AH"
     * followed by a hash of mediatorSdk's string form, the load id, generatedCid and site.
     */
    public String buildCid() {
        if (!TextUtils.isEmpty(cid)) {
            return cid;
        }
        if (mediatorSdk == null) return "";
        // Java string concatenation writes a null generatedCid or site as "null". Equal inputs
        // give equal ids, so two payloads for the same load share a cid even though their imp
        // differs.
        return "AH" + ClassAvailability.md5Hex(mediatorSdk + (adUp != null ? adUp : "") + generatedCid + site);
    }

    /**
     * Holds the per-ad context shared by the reports. ygIds and the mediator and format keys are
     * added only when present.
     */
    public final JSONObject buildMetaJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("adup", adUp);
        json.put("w", width);
        json.put("h", height);
        json.put("ua", userAgent);
        json.put("isEBDA", isEbda);
        json.put("isAfc", isAfc);
        json.put("cr", buildCid());
        json.put("dest", destination);
        if (ygIds != null) {
            json.put("ygIds", ygIds);
        }
        if (mediatorSdkField != null) {
            json.put("mt", mediatorSdkField.getId());
            json.put("mv", getMdName(mediatorSdkField));
        }
        if (mediatorSdk != null) {
            json.put("man", mediatorSdk.getId());
            json.put("manv", getMdName(mediatorSdk));
            // The mediator's name must be non-null, because it is upper-cased with the US locale
            // to avoid locale-specific case rules.
            json.put("adv", mediatorSdk.getName().toUpperCase(Locale.US));
            json.put("target_sdk", mediatorSdk.getDisplayName());
        }
        if (adFormat != null) {
            json.put("adf", adFormat.getId());
        }
        if (adFormatSecondary != null) {
            json.put("padf", adFormatSecondary.getId());
        }
        if (adfc != null) {
            json.put("adfc", adfc.getFormatCode());
        }
        json.put("i", AppInfo.INSTANCE.getSessionId());
        json.put("l", site);
        json.put("p_ver", pVersion);
        json.put("data", data);
        // The monitoring settings are added only when the SDK manager has a config.
        if (MibeFenSdkManager.INSTANCE.getConfig() != null) {
            // An empty network list is reported as "[ALL]". Otherwise the array's text is
            // reported, for example "[A, B]".
            json.put("monitoredAdNetworks",
                    MibeFenSdkManager.INSTANCE.getConfig().getMonitoredAdNetworks().length == 0
                            ? "[ALL]"
                            : Arrays.toString(MibeFenSdkManager.INSTANCE.getConfig().getMonitoredAdNetworks()));
            json.put("monitoredSpecificAdNetworks",
                    MibeFenSdkManager.INSTANCE.getConfig().getMonitoredSpecificAdNetworks());
            json.put("debugMode",
                    MibeFenSdkManager.INSTANCE.getConfig().isDebugMode());
        }
        json.put("config_ver", configJs);
        json.put("biddingId", biddingId);
        json.put("bdTs", bdTimestamp);
        return json;
    }

    public void dispose() {
    }
}
