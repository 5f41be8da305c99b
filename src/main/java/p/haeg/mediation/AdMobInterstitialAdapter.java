/*
 * Wraps an AdMob interstitial load so that each loaded ad is reported, handed to a network
 * handler, and has its full-screen events seen before the app's own callbacks get them. The
 * constructor takes the app's load callback from the params. The onAdLoaded method of loadCallback
 * does the main work: it records the ad, builds an AdInstance and a request holder, picks the
 * handler, forwards the load, then swaps the ad's full-screen callback for
 * internalFullScreenCallback. That inner callback reports show events to the tracker and handler
 * and passes the four events it handles on to the app's callback saved in fullScreenListener.
 * releaseResources puts the app's callback back on the ad.
 */
package p.haeg.mediation;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

public class AdMobInterstitialAdapter extends BaseAdLoader<InterstitialAd> {

	/**
	 * The full-screen callback the app had set on the ad, captured on load so
	 * internalFullScreenCallback can forward to it and releaseResources can restore it.
	 */
	public FullScreenContentCallback fullScreenListener;
	/**
	 * The app's load callback, cast from the params' listener; a listener of another type makes
	 * the constructor throw ClassCastException.
	 */
	public InterstitialAdLoadCallback adLoadCallback;

	public AdMobInterstitialAdapter(MediationParams params) {
		super(params);
		adLoadCallback = (InterstitialAdLoadCallback) params.getAdListener();
		initLoader();
	}

	@Override
	public void releaseResources() {
		// Restores the app's callback only when a handler exists, the same condition under which
		// onBindAd installed the internal one; this must run before fullScreenListener is cleared
		// below.
		if (adReference != null && adReference.get() != null && loaderDelegate != null) {
			adReference.get().setFullScreenContentCallback(fullScreenListener);
		}
		fullScreenListener = null;
		super.releaseResources();
		adLoadCallback = null;
	}

	@Override
	public void onInitLoader() {

	}

	@Override
	public Object getLoaderData() {
		return loadCallback;
	}

	@Override
	public void onBindAd() {
		// With no handler the ad keeps its own callback and no show events are tracked here.
		if (adReference != null && adReference.get() != null && loaderDelegate != null) {
			adReference.get().setFullScreenContentCallback(internalFullScreenCallback);
		}
	}

	/**
	 * key and data are unused; the AdInstance is built from the ad's own ad unit id.
	 */
	public AdInstance createAdInfo(InterstitialAd ad, String key, Object data) {
		return new AdInstance(AdSdk.ADMOB, ad, AdFormat.INTERSTITIAL, ad.getAdUnitId());
	}

	public final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
		@Override
		public void onAdLoaded(final InterstitialAd ad) {
			super.onAdLoaded(ad);
			ClassAvailability.runSafely(() -> {
				releaseLoader();
				// The loaded ad is the one to follow, whatever object was registered before the load.
				adReference = new WeakReference<>(ad);
				// Falls back to the AdMob name only when ad is null; otherwise the class name of
				// the adapter that served the ad is used for reporting and for the request.
				String className = (ad != null) ? ad.getResponseInfo().getMediationAdapterClassName() : AdSdk.ADMOB.getName();
				AdInstance loadAdInfo = createAdInfo(adReference.get(), null, null);
				AdInfoReporter.reportResponseInfo(ad.getResponseInfo(), loadAdInfo);
				AdInfoReporter.reportAdapter(ad, loadAdInfo, className);
				adRequestHolder = AdNetworkParamsFactory.INSTANCE.createAdapter(buildAdRequest(adReference.get(), loadAdInfo, className));
				// When handleMissingAd returns true the load stops here, so the handler, the app's
				// load callback and the full-screen binding are all skipped.
				if (handleMissingAd(adRequestHolder, AdFormat.INTERSTITIAL)) {
					return;
				}
				loaderDelegate = adRequestHolder.getAdNetworkHandler();
				if (loaderDelegate != null) {
					loaderDelegate.onAdLoaded(adReference.get());
				} else {
					// No handler for the serving network: the ad is reported as not verified, yet
					// the app's callback below is still told of the load.
					loaderStateTracker.reportNotVerified(adReference.get(), AdFormat.INTERSTITIAL, AdSdk.NONE, adUnitId, DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED, null, listener);
				}
				if (adLoadCallback != null) {
					adLoadCallback.onAdLoaded(ad);
				}
				// Must be read before onBindAd installs internalFullScreenCallback, or the saved
				// listener would be the internal callback itself and forwarding would loop back
				// into it.
				fullScreenListener = ad.getFullScreenContentCallback();
				onBindAd();
			});
		}

		@Override
		public void onAdFailedToLoad(LoadAdError adError) {
			super.onAdFailedToLoad(adError);
			if (adLoadCallback != null) {
				adLoadCallback.onAdFailedToLoad(adError);
			}
		}
	};

	public final FullScreenContentCallback internalFullScreenCallback = new FullScreenContentCallback() {

		@Override
		public void onAdDismissedFullScreenContent() {
			super.onAdDismissedFullScreenContent();
			// Dismissal ends the ad's use, so the loader is released and the ad's callback cleared
			// after the app is told.
			releaseLoader();
			if (fullScreenListener != null) {
				fullScreenListener.onAdDismissedFullScreenContent();
			}
			if (adReference != null && adReference.get() != null) {
				adReference.get().setFullScreenContentCallback(null);
			}
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			super.onAdFailedToShowFullScreenContent(adError);
			if (fullScreenListener != null) {
				fullScreenListener.onAdFailedToShowFullScreenContent(adError);
			}
			if (adReference != null && adReference.get() != null) {
				adReference.get().setFullScreenContentCallback(null);
			}
		}

		@Override
		public void onAdImpression() {
			super.onAdImpression();
			if (fullScreenListener != null) {
				fullScreenListener.onAdImpression();
			}
		}

		@Override
		public void onAdShowedFullScreenContent() {
			super.onAdShowedFullScreenContent();
			// The tracker hears of the show before the handler and the app's callback do.
			loaderStateTracker.onAdShown();
			if (loaderDelegate != null && adReference.get() != null) {
				loaderDelegate.onAdDisplayed(adReference.get());
			}
			if (fullScreenListener != null) {
				fullScreenListener.onAdShowedFullScreenContent();
			}
		}
	};

}
