/*
 * Pulls an AppLovin ad's response JSON out of a live ad object and keeps the fields read from it:
 * ad id, html, xml and, when one can be found, a playable video URL. setAdRef does the work: it
 * finds an AppLovinAdBase inside the given object if needed, builds the payload, filters it by
 * zone id, then scans the "ads" array and records a video URL on the first entry. The getters only
 * read what setAdRef stored, and clearData empties the parsed fields so a later setAdRef can parse
 * again.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.applovin.impl.sdk.AppLovinAdBase;
import com.google.ads.mediation.applovin.AppLovinMediationAdapter;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser extends AdDataSource<Object> {

	public final SdkConfig sdkConfig;
	public final AdSdk adSdk;
	public final AdFormat adFormat;
	public final AdObjectType primarySource;
	public final AdObjectType secondarySource;
	public final AdObjectType videoSource;
	public JSONObject adJson;
	public JSONObject videoAdJson;
	/**
	 * True once a video URL is stored for an entry with no xml, or a URL was found inside the ad
	 * object; getAdType reports VIDEO from it.
	 */
	public boolean videoReady;
	public String adId;
	public String html;
	public String xml;
	public final String targetAdId;

	public AdResponseParser(SdkConfig config, AdSdk sdk, AdFormat format, AdObjectType primary, AdObjectType secondary, AdObjectType video, String adId) {
		super();
		this.sdkConfig = config;
		this.adSdk = sdk;
		this.adFormat = format;
		this.primarySource = primary;
		this.secondarySource = secondary;
		this.videoSource = video;
		this.videoReady = false;
		this.targetAdId = adId;
	}

	@Override
	public void track() {
		// not needed
	}

	@Override
	public void setAdRef(WeakReference<Object> adRef) {
		// Only the first accepted response is kept; clearData must run before another ad can be
		// parsed.
		if (this.adJson != null) {
			return;
		}

		if (!ClassAvailability.isClassPresent("com.applovin.impl.sdk.AppLovinAdBase")) {
			return;
		}

		Object detectedAd = adRef.get();
		if (!(adRef.get() instanceof AppLovinAdBase)) {
			// The given object is not itself an AppLovinAdBase, so one is searched for inside it;
			// if none is found the original object is used.
			AppLovinAdBase base = ObjectGraphFinder.findIn(primarySource, AppLovinAdBase.class, adRef.get(), sdkConfig.getCoreConfig().getActualMd(adSdk, adFormat));
			if (base != null) {
				detectedAd = base;
			}
		}

		JSONObject response = AdPayloadBuilder.build(secondarySource, detectedAd, sdkConfig.getRawConfig().getMe(), sdkConfig.getRawConfig().getKeys(), sdkConfig.getRawConfig().getActualMd(adSdk, adFormat));
		if (response != null) {
			// An AppLovinMediationAdapter object skips the zone check; when that class is absent
			// every object is checked.
			boolean isAdValid = ClassAvailability.isClassPresent("com.google.ads.mediation.applovin.AppLovinMediationAdapter")
					? !(adRef.get() instanceof AppLovinMediationAdapter)
					: true;
			// With a target id set, a response whose zone id differs, ignoring case, is dropped
			// and adJson stays null, e.g. target "abc" accepts zone "ABC" but not "abd".
			if (isAdValid && !TextUtils.isEmpty(targetAdId) && !AdMediationHelper.INSTANCE.getZoneId(response).equalsIgnoreCase(targetAdId)) return;

			videoReady = false;
			adJson = response;
			try {
				JSONArray jsonArray = adJson.getJSONArray("ads");
				String videoCandidate = null;
				// Each entry overwrites adId, html, xml and videoCandidate, so after the loop they
				// hold the last entry's values.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject responseAdJson = jsonArray.getJSONObject(i);
					adId = responseAdJson.optString("ad_id");
					html = responseAdJson.optString("html");
					xml = responseAdJson.optString("xml");
					videoCandidate = responseAdJson.optString("video");
					if (!TextUtils.isEmpty(videoCandidate) && !videoCandidate.startsWith("file")) {
						// A remote video URL is written onto the first entry, whichever entry
						// supplied it, and videoCandidate is cleared so the fallback below is
						// skipped.
						adJson.optJSONArray("ads").getJSONObject(0).put("video_real_url", videoCandidate);
						videoReady = TextUtils.isEmpty(xml);
						videoAdJson = adJson.optJSONArray("ads").getJSONObject(0);
						videoCandidate = null;
					}
				}
				// Runs only when the last entry's video begins with "file" and its xml is empty,
				// so the remote URL is sought in the ad object instead.
				if (adJson != null && TextUtils.isEmpty(xml) && !TextUtils.isEmpty(videoCandidate)) {
					String[] videoUrl = videoCandidate.split("/");
					int resourceExtensionIndex = videoUrl[videoUrl.length - 1].indexOf("_");
					String resourceExtension = "mp4";
					if (resourceExtensionIndex != -1) {
						resourceExtension = videoUrl[videoUrl.length - 1].substring(resourceExtensionIndex + 1);
					}
					ReflectionResult<String> vastUrl = ExtractionHelper.findString(videoSource, detectedAd, resourceExtension, 8);
					// Only a value starting with "http" is accepted as the video URL.
					if (vastUrl != null && vastUrl.getValue() != null && vastUrl.getValue().startsWith("http")) {
						adJson.optJSONArray("ads").getJSONObject(0).put("video_real_url", vastUrl.getValue());
						videoReady = true;
						videoAdJson = adJson.optJSONArray("ads").getJSONObject(0);
					}
				}
			} catch (JSONException | NullPointerException ex) {
				// Fields set before the failure, including adJson, stay as they are.
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void clearData() {
		adJson = null;
		videoAdJson = null;
		adId = null;
		html = null;
		xml = null;
	}

	@Override
	public Object getData() {
		// Returns only the entry that received the video URL, or null when none did.
		return videoAdJson;
	}

	public boolean isVideoReady() {
		return this.videoReady;
	}

	public boolean hasContent() {
		// Content means non-empty xml, the same value getFallbackValue returns.
		return !TextUtils.isEmpty(getFallbackValue());
	}

	@Override
	public String getAdUnitId() {
		return adId;
	}

	@Override
	public String getFallbackKey() {
		return html;
	}

	@Override
	public String getFallbackValue() {
		return xml;
	}

	@Override
	public CreativeType getAdType() {
		return videoReady ? CreativeType.VIDEO : CreativeType.UNKNOWN;
	}
}
