/*
 * Presents one loaded rewarded ad to the verification pipeline and holds the ad object only
 * through a WeakReference. Placement, size and mediator come from the AdInstance, while status,
 * markup and ids come from the AdResponseParser. onAdLoaded hands the parser a weak reference to
 * the ad and process asks it to track. releaseResources clears the parser and resets the
 * AdInstance after the base cleanup.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class AppLovinObriVex extends BaseAdPresenter implements AdAdapterContract {
	public final AdInstance adRef;
	public final AdEventListener eventListener;
	public final AdResponseParser responseParser;

	public AppLovinObriVex(Object adObject, AdInstance adRef, AdEventListener eventListener, AdResponseParser responseParser) {
		setAdView(new WeakReference<>(adObject));
		this.adRef = adRef;
		this.eventListener = eventListener;
		this.responseParser = responseParser;
	}

	@Override
	public AdSdk getMediatorSdk() {
		return adRef.getSdk();
	}

	@Override
	public AdSdk getSdk() {
		// A fixed network constant. The mediation SDK in front of it is reported separately by
		// getMediatorSdk.
		return AdSdk.APPLOVIN;
	}

	@Override
	public String getAdUnitId() {
		return adRef.getPlacement();
	}

	@Override
	public AdSize getAdSize() {
		// The size is looked up for the rewarded format.
		return adRef.getAdSize(AdFormat.REWARDED);
	}

	@Override
	public CreativeType getStatus() {
		return responseParser.getAdType();
	}

	public String getMediationName() {
		return this.adRef.getSourceName();
	}

	/** The served VAST markup; null for an ad without it (a video), which is validated on display. */
	@Override
	public String getTag() {
		return responseParser.hasContent() ? responseParser.getFallbackValue() : null;
	}

	public String getAdvertiserName() {
		return null;
	}

	public String getAdId() {
		return responseParser.getAdUnitId();
	}

	/**
	 * Returns the parser's ad unit id, the same value as getAdId, without looking at the object
	 * passed in.
	 */
	@Override
	public String getCreativeId(Object adObject) {
		return responseParser.getAdUnitId();
	}

	@Override
	public AdEventListener getNativeFormat() {
		return eventListener;
	}

	public void process() {
		responseParser.track();
	}

	@Override
	public AdContainer getExtractor() {
		return responseParser;
	}

	@Override
	public void onAdLoaded(Object adObject) {
		this.responseParser.setAdRef(new WeakReference<>(adObject));
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		this.responseParser.clearData();
		this.adRef.reset();
	}
}
