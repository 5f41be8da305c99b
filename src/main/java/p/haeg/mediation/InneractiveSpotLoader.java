/*
 * Reads creative data for a Fyber Inneractive ad by searching that SDK's own objects at run time.
 * setAdRef does not use the reference it is given. When the Inneractive classes are present, it
 * searches the spot manager's object graph for a map of spots and takes the first spot that is
 * available. It parses that spot's response map for the creative id, ad id, creative type and
 * video flag, then stores either the video VAST URL or the MRAID markup. Search keys and values
 * come from the DataConfig for this SDK and format. Results are kept until clearData.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.ui.IAmraidWebViewController;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

public class InneractiveSpotLoader implements AdContainer<Object> {

    /**
     * The spot chosen by setAdRef; null until one is found, and again after clearData.
     */
    public InneractiveAdSpot spot;
    /**
     * The map in which the creative id was found; the creative id, ad id, creative type and video
     * type are all read from it.
     */
    public Map<String, String> responseData;
    public String creativeId;
    public String adId;
    public String markup;
    public String videoUrl;
    /**
     * Raised from the response's video type; it counts as video only together with creativeType
     * VIDEO.
     */
    public boolean hasVideo;
    /**
     * Reset to MRAID before each search, then overwritten from the response's creative type code
     * when one parses.
     */
    public AdCreativeType creativeType;
    public final DataConfig config;
    public final AdSdk sdk;
    public final AdFormat format;
    /**
     * Key matched when a spot or controller is searched for its content.
     */
    public final String spotKey;
    public final FyberReflectionIds sourceRegistry;

    public InneractiveSpotLoader(DataConfig config, AdSdk sdk, AdFormat format, String spotKey, FyberReflectionIds sourceRegistry) {
        this.config = config;
        this.sdk = sdk;
        this.format = format;
        this.spotKey = spotKey;
        this.sourceRegistry = sourceRegistry;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getAdId() {
        return adId;
    }

    /** Whether a ready spot was found for the ad, so its content can be read. */
    public boolean isActiveSpot() {
        return spot != null;
    }

    public InneractiveAdSpot getSpot() {
        return spot;
    }

    public String getMarkup() {
        return markup;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideo() {
        return hasVideo && creativeType == AdCreativeType.VIDEO;
    }

    @Override
    public Object getData() {
        return responseData;
    }

    public void clearData() {
        spot = null;
        responseData = null;
        creativeId = null;
        adId = null;
        markup = null;
        videoUrl = null;
        hasVideo = false;
    }

    @Override
    public void setAdRef(WeakReference<Object> adViewRef) {
        // The search runs only while no spot is held, so clearData must be called before another
        // search.
        if (spot == null) {
            // The Inneractive classes are checked first, so the direct uses of them below are
            // reached only when that SDK is on the classpath.
            if (ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.external.InneractiveAdSpotManager")
                    && ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.external.InneractiveAdSpot")
                    && ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController")) {

                Map<?, ?> adSpots = ObjectGraphFinder.findIn(sourceRegistry.getInneractiveAdSpotManager(),
                        Map.class, InneractiveAdSpotManager.get(), 50);
                // When no map is found, every field keeps its earlier value.
                if (adSpots == null) return;

                hasVideo = false;
                creativeType = AdCreativeType.MRAID;

                // take the first spot of the manager that is ready to show
                for (Map.Entry<?, ?> entry : adSpots.entrySet()) {
                    // parseResponse must run before storeCreative, because it sets hasVideo and
                    // creativeType, which choose between reading the video URL and reading the
                    // markup.
                    if (entry.getValue() != null && isSpotAvailable((InneractiveAdSpot) entry.getValue())) {
                        spot = (InneractiveAdSpot) entry.getValue();
                        parseResponse(spot);
                        storeCreative(spot);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A spot is ready when the SDK reports it ready and content is found. The search looks first
     * under the spot's ad content and falls back to the spot itself only if that first read
     * throws; a null result does not trigger the second search.
     */
    public final boolean isSpotReady(InneractiveAdSpot spot) {
        ReflectionResult<String> ad = null;
        try {
            ad = fetchContent(spot.getAdContent());
        } catch (Throwable ignored) {
            MibeFenLogger.ignoreError(ignored);
            try {
                ad = fetchContent(spot);
            } catch (Throwable ignore) {

            }
        }

        return spot.isReady() && (ad != null);
    }

    /**
     * Returns the first string under spotKey in the object, searched with the content config's
     * getActualMd value for this SDK and format, or null when none is found.
     */
    public final ReflectionResult<String> fetchContent(Object object) {
        return ExtractionHelper.findFirstOrNull(object, spotKey, config.getContentConfig().getActualMd(sdk, format));
    }

    public final void storeCreative(Object spot) {
        // For video, the VAST tag config is tried first, and the escaped VAST tag config only when
        // that finds nothing. A hit from either one sets videoUrl.
        if (hasVideo && creativeType == AdCreativeType.VIDEO) {
            ReflectionResult<String> ad = ExtractionHelper.findFirstMatch(sourceRegistry.getVastTag(), spot, config.getVideoTagConfig().getKey(),
                    false, config.getVideoTagConfig().getMl(), config.getVideoTagConfig().getActualMd(sdk, format));
            if (ad != null) {
                this.videoUrl = ad.getValue();
            } else {
                ad = ExtractionHelper.findFirstMatch(sourceRegistry.getVastEscapedTag(), spot, config.getEscapedVideoTagConfig().getKey(),
                        false, config.getEscapedVideoTagConfig().getMl(), config.getEscapedVideoTagConfig().getActualMd(sdk, format));
            }
            if (ad != null)
                this.videoUrl = ad.getValue();
        } else {
            // For markup, the search moves to an IAmraidWebViewController inside the spot when
            // that class is present, and otherwise searches the spot itself.
            if (ClassAvailability.isClassPresent("com.fyber.inneractive.sdk.ui.IAmraidWebViewController")) {
                spot = ObjectGraphFinder.findByClass(IAmraidWebViewController.class, spot, 1);
            }

            RefStringConfigAdNetworksDetails data = config.getMarkupConfig();
            // The markup search uses the markup config's own getMd value, not a value chosen per
            // SDK and format.
            ReflectionResult<String> ad = ExtractionHelper.findFirstMatch(AdObjectType.UNCACHEABLE, spot, data.getKey(),
                    false, data.getMl(), data.getMd());
            if (ad != null) {
                this.markup = ad.getValue();
            }
        }
    }

    public final void parseResponse(Object object) {
        // The creative id search returns the object that holds the value. Parsing continues only
        // when that holder is a Map, which is then kept as the response map.
        ReflectionResult ad = ExtractionHelper.findString(sourceRegistry.getCid(), object,
                config.getCreativeIdConfig().getKey(), config.getResponseConfig().getMd());
        if (ad != null && ad.getParent() instanceof Map) {
            responseData = (Map<String, String>) ad.getParent();
            // each key is looked up as configured and then in lower case
            creativeId = responseData.get(config.getCreativeIdConfig().getKey());
            if (creativeId == null) {
                creativeId = responseData.get(config.getCreativeIdConfig().getKey().toLowerCase(Locale.US));
                // A lower-case-key value containing "<crid>" is cut to what follows that tag, e.g.
                // "x<crid>42" becomes "42".
                if (creativeId != null && creativeId.contains("<crid>")) {
                    // For example, a value "x<crid>42" becomes "42".
                    creativeId = creativeId.substring(creativeId.indexOf("<crid>") + "<crid>".length());
                }
            }
            adId = responseData.get(config.getAdIdConfig().getKey());
            if (adId == null) {
                adId = responseData.get(config.getAdIdConfig().getKey().toLowerCase(Locale.US));
            }
            String creativeValue = responseData.get(config.getCreativeTypeConfig().getKey());
            if (creativeValue == null) {
                creativeValue = responseData.get(config.getCreativeTypeConfig().getKey().toLowerCase(Locale.US));
            }

            if (creativeValue != null) {
                try {
                    // The code is mapped through fromCode, so "8" gives VIDEO and an unlisted
                    // number gives UNKNOWN. A non-numeric value is logged and leaves the earlier
                    // type in place.
                    creativeType = AdCreativeType.fromCode(Integer.parseInt(creativeValue));
                } catch (Exception e) {
                    MibeFenLogger.ignoreError(e);
                }
            }

            // Checked only while hasVideo is false. The match ignores case, so a type "VIDEO/mp4"
            // raises the flag, while a null or empty type leaves it false.
            if (!hasVideo) {
                String videoType = responseData.get(config.getVideoTypeConfig().getKey());
                if (videoType == null) {
                    videoType = responseData.get(config.getVideoTypeConfig().getKey().toLowerCase(Locale.US));
                }
                hasVideo = !TextUtils.isEmpty(videoType) && videoType.toLowerCase(Locale.US).contains("video");
            }
        }
    }

    public final boolean isSpotAvailable(InneractiveAdSpot spot) {
        // Full-screen formats need a full-screen controller inside the spot that reports itself
        // available and holds a string under spotKey. Every other format falls back to
        // isSpotReady.
        if (format == AdFormat.INTERSTITIAL || format == AdFormat.REWARDED) {
            InneractiveFullscreenUnitController adController = ObjectGraphFinder.findIn(
                    sourceRegistry.getInneractiveFullscreenUnitController(),
                    InneractiveFullscreenUnitController.class,
                    spot,
                    config.getControllerConfig().getActualMd(sdk, format));

            return (adController != null) && adController.isAvailable()
                    && ExtractionHelper.findString(sourceRegistry.getFullscreenUnitControllerString(), adController, spotKey,
                                                   config.getContentConfig().getActualMd(sdk, format)) != null;
        }

        return isSpotReady(spot);
    }

    @Override
    public void track() {
    }

    /**
     * Numeric creative type codes from the response; fromCode returns UNKNOWN for any code not
     * listed.
     */
    public enum AdCreativeType {
        MRAID(4),
        VIDEO(8),
        UNKNOWN(0);

        public final int code;

        public static AdCreativeType[] getAll() {
            return new AdCreativeType[]{MRAID, VIDEO, UNKNOWN};
        }

        AdCreativeType(int code) {
            this.code = code;
        }

        public static AdCreativeType fromCode(int code) {
            for (AdCreativeType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
