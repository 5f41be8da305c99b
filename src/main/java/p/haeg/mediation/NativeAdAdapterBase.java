/*
 * Runs verification for a native ad of type T. It builds the ad's JSON, starts a verification
 * session, checks block rules and reports the outcome to the publisher listener. getAdResult
 * drives the whole path through buildAd, then checkBlocks, then releaseResources. Subclasses
 * supply prepareAd, which must set adConfig and jsonEncoder and may set adapter before buildAd
 * uses them, and createAdObject for the session payload. attach and deattach resume and pause the
 * verification session.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeAdAdapterBase<T> implements TrackedAd {

    public final AdFormat adFormat;
    /**
     * Set by prepareAd; supplies the SDK, creative id, ad unit id and extractor used in encoding
     * and reporting.
     */
    public AdAdapterContract adConfig;
    /**
     * Created afresh by each buildAd; null before the first one.
     */
    public AdSessionController verificationSession;
    public T adObject;
    /**
     * Network adapter set by a subclass; when present, checkBlocks encodes its ad object instead
     * of adObject.
     */
    public AdAdapter adapter;
    public JsonEncoder jsonEncoder;
    public AdBlockRules blockRules;
    public final AdConfig config;
    public AdQualityTimeoutListener timeoutListener;
    public AdResult adResult;
    public AHListener listener;
    public PayloadEnricher enricher;
    public InAppBidding inAppBidding;
    public String mediationUnitId;
    public final EventBus eventBus;

    public NativeAdAdapterBase(MediationParams mediationParams, PayloadEnricher enricher) {
        adFormat = mediationParams.getAdFormat();
        adObject = (T) mediationParams.getAdObject();
        config = new AdConfig();
        listener = mediationParams.getPublisherEvents();
        blockRules = new AdBlockRules();
        adResult = new AdResult(AdStateResult.UNKNOWN);
        this.enricher = enricher;
        inAppBidding = mediationParams.getInAppBidding();
        mediationUnitId = mediationParams.getMediationUnitId();
        eventBus = new EventBus(AppScopeProvider.INSTANCE.getScope());
    }

    @Override
    public AdResult getAdResult() {
        // adResult is reset to UNKNOWN before each check and later merged with that check's
        // result. If building or checking throws, the returned result stays UNKNOWN.
        adResult = new AdResult(AdStateResult.UNKNOWN);
        AdResult result = new AdResult(AdStateResult.UNKNOWN);

        try {
            JSONObject nativeAdJson = buildAd();
            result = checkBlocks(nativeAdJson);
        } catch (Exception ignored) {
        }
        // Resources are released whether the check succeeded or not.
        releaseResources();
        return result;
    }

    @Override
    public AdResult getAdStatus() {
        return adResult;
    }

    @Override
    public void deattach() {
        // Expects prepareAd to have set adConfig.
        adConfig.releaseResources();
        if (verificationSession != null) {
            verificationSession.pauseSession();
        }
    }

    public JSONObject buildAd() {
        // prepareAd must run first, since it sets adConfig and jsonEncoder. onAdLoaded then lets
        // the config read the ad before its extractor is passed to the encoder.
        prepareAd(adObject);
        adConfig.onAdLoaded(adObject);
        JSONObject adJson = jsonEncoder.toJsonWithInfo(adObject, adConfig.getExtractor());
        // The session is told that a timeout listener exists only when one is set.
        verificationSession = new AdSessionController(adFormat, eventBus, timeoutListener != null, false, false);
        verificationSession.init(mediationUnitId, adConfig, adConfig.getNativeFormat(), enricher);
        verificationSession.params = buildPayload(adObject, adJson);
        verificationSession.onAdData(adObject, adJson);
        return adJson;
    }

    @Override
    public void releaseResources() {
        if (verificationSession != null) {
            verificationSession.releaseResources();
        }

        if (adConfig != null) {
            adConfig.releaseResources();
        }

        adObject = null;
        inAppBidding = null;
        blockRules = null;
        listener = null;
        if (timeoutListener != null) {
            timeoutListener.release();
            timeoutListener = null;
        }
        adResult.releaseResources();
        enricher = null;
        jsonEncoder = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    public final Set<BlockMatch> extractBlocks(T adObject, JSONObject jsonObject) {
        // Null JSON, or a normalization error, gives no matches rather than failing the check.
        if (jsonObject == null) {
            return new HashSet<>();
        }

        try {
            return blockRules.findMatches(JsonUtils.normalize(jsonObject));
        } catch (JSONException e) {
            return new HashSet<>();
        }
    }

    public final AdResult checkBlocks(JSONObject jsonObject) throws JSONException {
        AdResult newResult = new AdResult(AdStateResult.UNKNOWN);
        // Without a network adapter (an ad registered with its own network) the ad itself is encoded.
        JSONObject extraJson = jsonEncoder.toJson(adapter != null ? adapter.getAdObject() : adObject);
        Set<BlockMatch> blocks = blockRules.findMatches(extraJson);
        blocks.addAll(extractBlocks(adObject, jsonObject));
        // With no match, the ad is marked verified, merged into adResult and reported verified.
        if (blocks.isEmpty()) {
            newResult.changeAdStateIfNeeded(AdStateResult.VERIFIED);
            adResult.merge(newResult);
            config.reportVerified(adObject, AdFormat.NATIVE,
                      adConfig.getSdk(),
                      mediationUnitId, timeoutListener, listener);
            return newResult;
        }

        Set<AdBlockReason> sendOnlyReason = new HashSet<>();
        Set<AdBlockReason> bannerHideReasons = new HashSet<>();

        // Each match raises the state and adds its reason. BLOCK_AND_SEND reasons become hide
        // reasons and are reported with the first flag true, REPORT_AND_SEND reasons are reported
        // with it false, and other actions only affect the state and reasons.
        for (BlockMatch blockMatch : blocks) {
            newResult.changeAdStateIfNeeded(blockMatch.getResult());
            newResult.blockReasons.add(blockMatch.getReason());
            switch (blockMatch.getAction(false)) {
                case BLOCK_AND_SEND:
                    bannerHideReasons.add(blockMatch.getReason());
                    verificationSession.reportMatch(adObject, jsonObject, blockMatch, true, false);
                    break;
                case REPORT_AND_SEND:
                    sendOnlyReason.add(blockMatch.getReason());
                    verificationSession.reportMatch(adObject, jsonObject, blockMatch, false, false);
                    break;
            }
        }
        // With no hide reasons, the ad is still reported verified before the blocked report. For
        // example, a single REPORT_AND_SEND match yields a verified report and then a blocked
        // report carrying only that send-only reason.
        if (bannerHideReasons.isEmpty()) {
            config.reportVerified(adObject, AdFormat.NATIVE,
                      adConfig.getSdk(),
                      mediationUnitId, timeoutListener, listener);
        }
        config.reportBlocked(adObject, adFormat,
                  adConfig.getSdk(),
                  adConfig.getCreativeId(adObject), adConfig.getAdUnitId(), listener, null, bannerHideReasons, sendOnlyReason);
        adResult.merge(newResult);

        return newResult;
    }

    @Override
    public void attach() {
        if (verificationSession != null) {
            verificationSession.resumeSession();
        }
    }

    @Override
    public void setAdContainer(Object adObject) {
    }

    public abstract void prepareAd(T adObject);

    /**
     * The subclass's payload is stamped as NATIVE, with the real format as the secondary format;
     * adConfig's ad unit id is used as both the load id and the bidding id.
     */
    public final AdPayload buildPayload(T adObject, JSONObject jsonEncoder) {
        AdPayload adPayload = createAdObject(adObject, jsonEncoder);
        adPayload.setAdFormat(AdFormat.NATIVE);
        adPayload.setAdFormatSecondary(adFormat);
        adPayload.setLoadId(adConfig.getAdUnitId());
        adPayload.setBiddingId(adConfig.getAdUnitId());
        return adPayload;
    }

    public abstract AdPayload createAdObject(T adObject, JSONObject jsonEncoder);

    public AdSession createAdSession(Object nativeAdObject, AdInstance adInstance, String sourceName) {
        AdSession adSession = new AdSession(config, adInstance,
                                            nativeAdObject,
                                            eventBus,
                                            listener,
                                            null,
                                            inAppBidding);
        // sourceName becomes the session's placement id; GamNativeLoader passes the mediation
        // adapter class name here.
        adSession.setPlacementId(sourceName);
        return adSession;
    }

    @Override
    public String getAdUnitId() {
        return null;
    }

    /**
     * Subclasses may override this; the base only checks for null.
     */
    public boolean isMissingAdapter(AdAdapter adapter, String sourceString) {
        return adapter == null;
    }
}
