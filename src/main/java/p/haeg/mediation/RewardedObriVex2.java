/*
 * Presents a rewarded ad for reporting: it keeps a weak reference to the ad object, feeds it to a
 * JsonDataExtractor on load, and derives a creative id by running the config's regex over a string
 * found in the ad object. Ad unit, size, source name and mediator come from the AdInstance, while
 * getSdk always reports GAM.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RewardedObriVex2 extends BaseAdPresenter implements AdAdapterContract {

	public final JsonDataExtractor rewardedAdapter;
	public final BaseGAMAdConfig adConfig;
	public final AdInstance adInfo;
	public String cachedResult;

	public RewardedObriVex2(Object adReference, AdInstance adInfo, BaseGAMAdConfig adConfig, AdFormat adFormat, AdObjectType adObjectType) {
		setAdView(new WeakReference<Object>(adReference));
		this.adInfo = adInfo;
		this.adConfig = adConfig;
		this.rewardedAdapter = new JsonDataExtractor(adConfig, adInfo.getSdk(), adFormat, adObjectType);
	}

	public void prepare() {

	}

	@Override
	public AdSdk getSdk() {
		return AdSdk.GAM;
	}

	@Override
	public void onAdLoaded(Object adReference) {
		// The stored ad view, not the argument, is handed to the extractor; clearing cachedResult
		// makes the next getCreativeId search afresh.
		if (rewardedAdapter != null && getAdView() != null) {
			rewardedAdapter.setAdRef(new WeakReference<>(getAdView()));
		}
		cachedResult = null;
	}

	@Override
	public AdContainer<?> getExtractor() {
		return rewardedAdapter;
	}

	@Override
	public String getCreativeId(Object adView) {
		// Only a non-empty result is reused, so a lookup that found nothing is retried on each
		// call.
		if (!TextUtils.isEmpty(cachedResult)) {
			return cachedResult;
		}
		String result = adConfig.findInAdObject(adView, getMediatorSdk(), AdFormat.REWARDED);
		if (result != null) {
			cachedResult = extractRegexMatch(result);
		}
		return cachedResult;
	}

	public final String extractRegexMatch(String input) {
		final Pattern VAST_REGEX = Pattern.compile(adConfig.getRegexConfig().getReg());
		final Matcher matcher = VAST_REGEX.matcher(input);
		if (matcher.find() && matcher.group(0) != null) {
			// Only the first match is used and the text after its first "=" returned, e.g.
			// "crid=123" gives "123", "a=b=c" gives "b", and a match without "=" gives null.
			String[] parts = matcher.group(0).split("=");
			return parts.length > 1 ? parts[1] : null;
		}
		return null;
	}

	public String getCreativeData() {
		return rewardedAdapter != null ? rewardedAdapter.getData() : null;
	}

	public String getExtraInfo() {
		return null;
	}

	@Override
	public AdSize getAdSize() {
		return adInfo.getAdSize(AdFormat.REWARDED);
	}

	@Override
	public AdSdk getMediatorSdk() {
		return adInfo.getSdk();
	}

	@Override
	public String getAdUnitId() {
		return adInfo.getPlacement();
	}

	public String getSourceName() {
		return adInfo.getSourceName();
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		cachedResult = null;
		// After the base release, the cached id is cleared and the shared AdInstance reset, so
		// later getters read its reset state.
		adInfo.reset();
	}

}
