/*
 * Wraps one native ad placement: it builds an AdRequest on a shared engine, starts a load once,
 * then turns whichever network's ad came back into a NativeAdAssets bundle for the app's own
 * layout. Callers construct it, call loadAd or loadVerifiedPreloadedAd, wait for the listener's
 * adLoaded, then call getAdView, and renderAd or renderVerifiedPreloadedAd once isAdLoaded is
 * true. getAdView rebuilds assets and impression callbacks that fireImpressions later runs. The
 * rendered and loadStarted flags tie these calls together: a second load call does nothing, and
 * once rendered, cancel and onDetached no longer cancel the request. Every third-party SDK call
 * goes through a helper that skips the call or returns an empty value when that SDK is switched
 * off.
 */
package com.welrenex.android.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveNativeAdUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.inmobi.ads.InMobiNative;
import com.welrenex.android.AdEventsListener;
import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.android.WelreNexInterstitialAd;
import com.welrenex.android.context.module.admob.AdMobRefreshedBannerAd;
import com.welrenex.android.context.module.applovin.AppLovinRefreshedNativeAd;
import com.welrenex.android.context.module.inmobi.InMobiRefreshedNativeAd;
import com.welrenex.android.context.module.mopub.MoPubRefreshedNativeAd;
import com.welrenex.engine.AdEngine;
import com.welrenex.engine.loader.LoadedAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexCameraBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import welrenex.AdEventContext;
import welrenex.AdLoad;
import welrenex.AdLoadState;
import welrenex.AdLog;
import welrenex.AdLoggerFactory;
import welrenex.AdRequest;
import welrenex.AdSdkInitializer;
import welrenex.EngineContext;
import welrenex.EventsListenerAdapter;
import welrenex.ExecutorWrapper;
import welrenex.ImpressionTracker;
import welrenex.InneractiveRefreshedAd;
import welrenex.MintegralNativeAdData;
import welrenex.MintegralRefreshedNativeAd;
import welrenex.RefreshedAd;
import welrenex.TrackingUrls;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WelreNexNativeAd {

	/**
	 * The wrapping listener built in the constructor, not the caller's own; AdRequest receives it
	 * through an EventsListenerAdapter, so every engine callback passes through the wrapper first.
	 */
	private final AdEventsListener listener;
	private final AdRequest adRequest;
	private final EngineContext engineContext;
	private final Context context;
	private final String placementId;

	/**
	 * One pool per ad instance, handed to the EngineContext built by each constructor and to those
	 * built by the render methods.
	 */
	private final ExecutorWrapper executor = new ExecutorWrapper(newIdleTimeoutPool());

	/**
	 * Five core threads and five maximum threads over an unbounded queue, so extra tasks wait in
	 * the queue rather than adding threads. allowCoreThreadTimeOut lets even core threads exit
	 * after 60 idle seconds, so an idle ad holds no threads.
	 */
	private static ExecutorService newIdleTimeoutPool() {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
	private final BaseWelreNexNativeViewBinder viewBinder;
	
	private Activity activity;

	/**
	 * Stays unassigned unless the static block below finds the SDK enabled, because initLogger is
	 * reached only from there.
	 */
	private static AdLog log;

	// the logger is only created when SafeDK has the WelreNex SDK enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/android/nativeads/WelreNexNativeAd;-><clinit>()V");
		// The logger is created only inside this check, and the call is timed between startMeasure
		// and stopMeasure.
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.WelreNex", "Lcom/welrenex/android/nativeads/WelreNexNativeAd;-><clinit>()V");
			initLogger();
			stats.stopMeasure("Lcom/welrenex/android/nativeads/WelreNexNativeAd;-><clinit>()V");
		}
	}

	static void initLogger() {
		log = AdLoggerFactory.getLogger(WelreNexNativeAd.class);
	}

	/**
	 * Set by the render methods; once true, cancel leaves the request alone.
	 */
	private boolean rendered;
	/**
	 * Makes both load methods one-shot per instance, whichever of the two is called first.
	 */
	private boolean loadStarted;
	/**
	 * Read when adLoaded fires, not when the load starts, so it has to be set before the engine is
	 * asked to load.
	 */
	private boolean verifiedPreload;
	
	/**
	 * Forwards each callback to the caller's listener unchanged, except adLoaded, which first
	 * prepares a verified-preload request on a private single thread.
	 */
	class ThreadSafeAdEventsListener implements AdEventsListener {
		private final AdEventsListener listener;

		/**
		 * A single thread, so the prepareForPresent calls of this listener run one at a time in
		 * arrival order.
		 */
		private final Executor executor = Executors.newSingleThreadExecutor();

		public ThreadSafeAdEventsListener(final AdEventsListener listener) {
			this.listener = listener;
		}

		@Override
		public void adDismissed() {
			listener.adDismissed();
		}

		@Override
		public void adFailedToLoad() {
			listener.adFailedToLoad();
		}

		@Override
		public void adImpression() {
			listener.adImpression();
		}

		@Override
		public void adLoaded() {
			// For a verified preload, prepareForPresent runs on the single thread before the
			// caller hears adLoaded, and that notice is then posted to the engine's executor. A
			// plain load notifies at once on the calling thread.
			if (verifiedPreload) {
				WelreNexThreadBridge.executorExecute(executor, new Runnable() {
					
					@Override
					public void run() {
						adRequest.prepareForPresent();
						engineContext.getExecutor().execute(new Runnable() {
							@Override
							public void run() {
								listener.adLoaded();
							}
						});
					}
				});
			} else {
				listener.adLoaded();
			}
			
		}

		@Override
		public void videoCompleted(final boolean showingLastFrame) {
			listener.videoCompleted(showingLastFrame);
		}

		@Override
		public void videoStarted() {
			listener.videoStarted();
		}
	}

	/**
	 * Convenience form that passes a runOnComplete that does nothing.
	 */
	public WelreNexNativeAd(
			Activity activity, 
			final String placementId,
            AdEventsListener iListener,
            Map<String, String> hints, 
            BaseWelreNexNativeViewBinder viewBinder) {
		this(activity, placementId, iListener, hints, viewBinder, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public WelreNexNativeAd(
			Activity activity, 
			final String placementId, 
			AdEventsListener iListener, 
			Map<String, String> hints, 
			BaseWelreNexNativeViewBinder viewBinder, 
			Runnable runOnComplete) {
		// The caller's listener is wrapped before anything else, so the AdRequest built below only
		// ever sees the wrapper.
		listener = new ThreadSafeAdEventsListener(iListener);
		this.viewBinder = viewBinder;
		// The application context is used instead of the Activity itself; the pool is wrapped a
		// second time for this EngineContext.
		engineContext = new EngineContext(activity.getApplicationContext(), new ExecutorWrapper(executor), viewBinder);
		AdEngine.getInstance(engineContext);
		this.context = activity.getApplicationContext();
		this.placementId = placementId;
		// Runs before the AdRequest is built.
		AdSdkInitializer.initialize();
		adRequest = new AdRequest(engineContext, context, placementId, new EventsListenerAdapter(this.listener), hints, viewBinder, runOnComplete);
		// Runs last, so the Activity is attached only after the request exists; this is the only
		// constructor that attaches an Activity.
		onAttached(activity);
	}

	/**
	 * Takes a plain Context and no Activity, so nothing is attached here and the EngineContext is
	 * built without the view binder; the binder goes only to the AdRequest.
	 */
	public WelreNexNativeAd(
			Context context, 
			final String placementId, 
			AdEventsListener iListener,
			Map<String, String> hints, 
			WelreNexNativeViewBinder viewBinder, 
			Runnable runOnComplete, 
			boolean autoLoad) {
		listener = new ThreadSafeAdEventsListener(iListener);
		this.viewBinder = viewBinder;
		engineContext = new EngineContext(context.getApplicationContext(), new ExecutorWrapper(executor));
		AdEngine.getInstance(engineContext);
		this.context = context.getApplicationContext();
		this.placementId = placementId;
		AdSdkInitializer.initialize();
		adRequest = new AdRequest(engineContext, this.context, placementId, new EventsListenerAdapter(listener), hints, viewBinder, runOnComplete);
	}

	
	/**
	 * Null until buildAssets adds a callback; only the AppLovin branch and the property-map branch
	 * register one.
	 */
	private ArrayList<Runnable> impressionCallbacks;

	/**
	 * Each call to buildAssets (and so each getAdView) replaces the impression callbacks, and
	 * fireImpressions runs every entry each time it is called.
	 */
	private void addImpressionCallback(Runnable runnable) {
		if (impressionCallbacks == null) {
			impressionCallbacks = new ArrayList<Runnable>();
		}
		impressionCallbacks.add(runnable);
	}


	/**
	 * Returns null while there is no load state, or when its load is not a LoadedAd. Otherwise it
	 * checks the network ad type in a fixed order (Mintegral, InMobi, Inneractive, AppLovin,
	 * MoPub) and falls back to the ad's property map. The first step clears the old impression
	 * callbacks, so even a null result leaves none behind.
	 */
	private NativeAdAssets buildAssets() {
		impressionCallbacks = null;
		if (adRequest.getAdLoadState() == null) {
			return null;
		}
		
		AdLoad ad = adRequest.getAdLoadState().getAdLoad();
		
		if (!(ad instanceof LoadedAd)) {
			return null;
		}
		
		final LoadedAd la = (LoadedAd) ad;
			
		final RefreshedAd refreshedAd = la.getRefreshedAd();

		if (refreshedAd instanceof MintegralRefreshedNativeAd) {
			
			// The branch is entered by type MintegralRefreshedNativeAd but casts to
			// MintegralNativeAdData, so the same object has to be both or the cast throws
			// ClassCastException.
			final MintegralNativeAdData nativeAdData = (MintegralNativeAdData) refreshedAd;
							
			// The call-to-action text is fixed as "Click", there is no privacy icon image, the
			// click action does nothing, the privacy action opens the network's privacy page, and
			// the video flag is false.
			return new NativeAdAssets(nativeAdData.getAdData().getTitle(), nativeAdData.getAdData().getText(), nativeAdData.getAdData().getClickUrl(),
					"Click", nativeAdData.getAdData().getIconUrl(), nativeAdData.getAdData().getMainImageUrl(), null, "https://www.mintegral.com/en/privacy",
					new Runnable() {
						@Override
						public void run() {
						}
					},
					new Runnable() {
						public void run() {
							// FLAG_ACTIVITY_NEW_TASK is needed because context is the application
							// context; Android requires that flag when an Activity is started from
							// outside an Activity.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
							trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
							trackedSetData(browserIntent, Uri.parse("https://www.mintegral.com/en/privacy"));
							trackedStartActivity(context, browserIntent);
						}
					}, false);
		}
		
		if (refreshedAd instanceof InMobiRefreshedNativeAd) {
			final InMobiRefreshedNativeAd inMobiNativeAd = (InMobiRefreshedNativeAd) refreshedAd;
			final InMobiNative nativeAd = inMobiNativeAd.getInMobiNative();

			// This value fills the main-image slot, so the icon URL appears in both the icon and
			// main-image positions.
			String adIconUrl = inMobiGetAdIconUrl(nativeAd);

			return new NativeAdAssets(inMobiGetAdTitle(nativeAd),
					inMobiGetAdDescription(nativeAd), inMobiGetAdLandingPageUrl(nativeAd), inMobiGetAdCtaText(nativeAd), inMobiGetAdIconUrl(nativeAd), adIconUrl, 
					null,
					"",
					new Runnable() {
						@Override
						public void run() {
							// The click is handed to the InMobi SDK, which reports it and opens
							// the landing page itself; nothing happens when that SDK is disabled.
							inMobiReportAdClickAndOpenLandingPage(nativeAd);
						}
					},
					new Runnable() {
						public void run() {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
							trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
							trackedSetData(browserIntent, Uri.parse("https://www.inmobi.com/privacy-policy/"));
							trackedStartActivity(context, browserIntent);
						}
					}, false);
		}
		if (refreshedAd instanceof InneractiveRefreshedAd) {
			//Inner Active Native ad
		    InneractiveRefreshedAd nativeInneractiveAd = (InneractiveRefreshedAd) (refreshedAd);

		    //get the unit controller
		    final InneractiveNativeAdUnitController unitController = (InneractiveNativeAdUnitController) inneractiveGetSelectedUnitController(nativeInneractiveAd.getSpot());

		    

			// Every text and URL field is an empty string, the click action does nothing, and only
			// the privacy action does work.
			return new NativeAdAssets("", "", "", "", "", "", null, "",
					new Runnable() {
						@Override
						public void run() {
						}
					},
					new Runnable() {
						public void run() {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
							trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
							trackedSetData(browserIntent, Uri.parse("https://www.fyber.com/legal/privacy-policy/"));
							trackedStartActivity(context, browserIntent);
						}
					}, false);
		}

		if (refreshedAd instanceof AppLovinRefreshedNativeAd) {
			final AppLovinRefreshedNativeAd appLovinRefreshedAd = (AppLovinRefreshedNativeAd) refreshedAd;
			final AppLovinNativeAd nativeAd = appLovinRefreshedAd.getAppLovinNative();

			// The image URL is named impressionUrl here but fills the main-image slot of the
			// assets.
			String impressionUrl = appLovinGetImageUrl(nativeAd);

			// These lines call each getter once for logging; the constructor below calls several
			// of them again.
			log.info("AppLovin imageURL = "+impressionUrl);
			log.info("AppLovin getIconUrl = "+appLovinGetIconUrl(nativeAd));
			log.info("AppLovin getVideoUrl = "+appLovinGetVideoUrl(nativeAd));
			log.info("AppLovin getCtaText = "+appLovinGetCtaText(nativeAd));
			log.info("AppLovin getDescriptionText = "+appLovinGetDescriptionText(nativeAd));
			log.info("AppLovin getTitle = "+appLovinGetTitle(nativeAd));
			log.info("AppLovin getZoneId = "+appLovinGetZoneId(nativeAd));
			log.info("AppLovin getCaptionText = "+appLovinGetCaptionText(nativeAd));

			// The video flag is true only when getVideoUrl returns a non-empty string. For
			// example, "" gives false, as does null, while any non-empty URL gives true.
			final NativeAdAssets result = new NativeAdAssets(appLovinGetTitle(nativeAd), appLovinGetDescriptionText(nativeAd), appLovinGetClickUrl(nativeAd),
					appLovinGetCtaText(nativeAd), appLovinGetIconUrl(nativeAd), impressionUrl, null,	"",
					new Runnable() {
						@Override
						public void run() {
							appLovinLaunchClickTarget(nativeAd, context);
						}
					},
					new Runnable() {
						public void run() {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
							trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
							trackedSetData(browserIntent, Uri.parse("https://www.applovin.com/privacy"));
							trackedStartActivity(context, browserIntent);
						}
					}, 
					appLovinGetVideoUrl(nativeAd) != null && !appLovinGetVideoUrl(nativeAd).isEmpty());
			// AppLovin reports impressions through its own SDK, so the callback calls
			// trackImpression instead of firing tracking URLs.
			addImpressionCallback(new Runnable() {
				@Override
				public void run() {
					appLovinTrackImpression(nativeAd);
				}
			});
			return result;
		}
		if (refreshedAd instanceof MoPubRefreshedNativeAd) {
			MoPubRefreshedNativeAd moPubRefreshedNativeAd = (MoPubRefreshedNativeAd) refreshedAd;
			NativeAd moPubNativeAd =  moPubRefreshedNativeAd.getMoPubNativeAd();
			
			NativeAdAssets result;
			
			// The base ad is tested for VideoNativeAd; any other base ad is cast to
			// StaticNativeAd, which throws ClassCastException if it is neither.
			if (moPubNativeAd.getBaseNativeAd() instanceof VideoNativeAd) {
				
				final VideoNativeAd nativeAd = (VideoNativeAd) moPubNativeAd.getBaseNativeAd();
			
				// MoPub supplies its own privacy icon and click-through URL, so those two slots
				// hold real values here.
				result = new NativeAdAssets(nativeAd.getTitle(), nativeAd.getText(), nativeAd.getClickDestinationUrl(),
						nativeAd.getCallToAction(), nativeAd.getIconImageUrl(), nativeAd.getMainImageUrl(), 
						nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl(),
						new Runnable() {						
							@Override
							public void run() {
								// The destination URL is read again at click time rather than
								// captured when the assets are built.
								String clickUrl = nativeAd.getClickDestinationUrl();
								Intent browserIntent = new Intent(Intent.ACTION_VIEW);
								trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
								trackedSetData(browserIntent, Uri.parse(clickUrl));
								trackedStartActivity(context, browserIntent);
								log.info("mopub clicked iqzonenativead video");
							}
						},
						new Runnable() {
							public void run() {
								String clickUrl = nativeAd.getPrivacyInformationIconClickThroughUrl();
								Intent browserIntent = new Intent(Intent.ACTION_VIEW);
								trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
								trackedSetData(browserIntent, Uri.parse(clickUrl));
								trackedStartActivity(context, browserIntent);
							}
						}, true);
				return result;
			} else {
				final StaticNativeAd nativeAd = (StaticNativeAd) moPubNativeAd.getBaseNativeAd();
				result = new NativeAdAssets(nativeAd.getTitle(), nativeAd.getText(), nativeAd.getClickDestinationUrl(),
						nativeAd.getCallToAction(), nativeAd.getIconImageUrl(), nativeAd.getMainImageUrl(),
						nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl(),
						new Runnable() {						
							@Override
							public void run() {
								// The static branch's click action only logs.
								log.info("mopub clicked iqzonenativead static");
							}
						},						
						new Runnable() {
							public void run() {
								// Uri.parse on a null URL throws, so this action relies on MoPub
								// supplying a privacy click-through URL.
								String clickUrl = nativeAd.getPrivacyInformationIconClickThroughUrl();
								Intent browserIntent = new Intent(Intent.ACTION_VIEW);
								trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
								trackedSetData(browserIntent, Uri.parse(clickUrl));
								trackedStartActivity(context, browserIntent);
							}
						}, false);
				return result;
			}
		}
		
		// Any ad type not matched above is described by string properties; a missing key gives
		// null, which the constructor call below replaces with a default.
		String nt = refreshedAd.getPropertyStates().get("NATIVE_TITLE_PROPERTY");
		String nte = refreshedAd.getPropertyStates().get("NATIVE_TEXT_PROPERTY");
		final String nca = refreshedAd.getPropertyStates().get("NATIVE_CALL_TO_ACTION_PROPERTY");
		String ncat = refreshedAd.getPropertyStates().get("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY");
		String ni = refreshedAd.getPropertyStates().get("NATIVE_ICON_PROPERTY");
		String mi = refreshedAd.getPropertyStates().get("MAIN_IMAGE_PROPERTY");
		String nicoImage = refreshedAd.getPropertyStates().get("NATIVE_PRIVACY_ICON_PROPERTY");
		final String atci = refreshedAd.getPropertyStates().get("NATIVE_PRIVACY_ACTION_PROPERTY");

		// The icon and privacy icon image keep null when their keys are absent, and the main image
		// falls back to "". For example, with only NATIVE_TITLE_PROPERTY set to "Shoes", the title
		// is "Shoes", the text "nativeText", the CTA text "Follow Link", and both URLs fall back
		// to the default address.
		final NativeAdAssets result = new NativeAdAssets(
				nt != null ? nt : "nativeTitle", 
				nte != null ? nte : "nativeText", 
				nca != null ? nca : "http://www.google.com",  
				ncat != null ? ncat : "Follow Link", 
				ni,
				mi != null ? mi : "", 
				nicoImage, 
				atci != null ? atci : "http://www.google.com", 
				new Runnable() {
					@Override
					public void run() {
						// The same fallback as the click URL slot above, applied again here
						// because nca itself may be null.
						String clickUrl = nca != null ? nca : "http://www.google.com";											
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						trackedSetData(browserIntent, Uri.parse(clickUrl));
						trackedStartActivity(context, browserIntent);
						
						// Click tracking URLs are taken from the ad's properties at click time and
						// fired after the browser is launched.
						TrackingUrls trackingUrls = new TrackingUrls(refreshedAd.getPropertyStates().toMap());
						
						ImpressionTracker.track(new AdEventContext(context), trackingUrls.getClickUrls());
					}
				},
				new Runnable() {
					public void run() {
						String clickUrl = atci != null ? atci : "http://www.google.com";											
						Intent browserIntent = new Intent(Intent.ACTION_VIEW);
						trackedAddFlags(browserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
						trackedSetData(browserIntent, Uri.parse(clickUrl));
						trackedStartActivity(context, browserIntent);
					}
				}, false);

		// Impression URLs fire from fireImpressions only when IMPRESSIONS_ON_LOAD is not "true",
		// compared without case. For example, "TRUE" suppresses them, while "false" or an absent
		// key lets them fire.
		addImpressionCallback(new Runnable() {
			@Override
			public void run() {
				if (!"true".equalsIgnoreCase(refreshedAd.getPropertyStates().get("IMPRESSIONS_ON_LOAD") )) {
					
					TrackingUrls trackingUrls = new TrackingUrls(refreshedAd.getPropertyStates().toMap());
					
					ImpressionTracker.track(new AdEventContext(context), trackingUrls.getImpressionUrls());
				}
			}
		});
		return result;
	}

	// SafeDK-instrumented helpers: opening a link is reported as an ad click
	private static void trackedStartActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		// A null intent is dropped without starting anything.
		if (intent == null) {
			return;
		}
		// The intent is reported as an ad click before it is started through the bridge.
		BrandSafetyUtils.detectAdClick(intent, "com.WelreNex");
		WelreNexCameraBridge.activityStartActivity(context, intent);
	}

	private static Intent trackedAddFlags(Intent intent, int flags) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
		// For a null intent this returns the bridge's empty Intent object instead of calling
		// addFlags.
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.addFlags(flags);
	}

	/**
	 * Works the same way as trackedAddFlags, for setData.
	 */
	private static Intent trackedSetData(Intent intent, Uri data) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setData(data);
	}

	// SafeDK-instrumented SDK calls: skipped (or answered with an empty value) when the SDK is disabled
	private static void inMobiReportAdClickAndOpenLandingPage(InMobiNative nativeAd) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiNative;->reportAdClickAndOpenLandingPage()V");
		// When InMobi is disabled the click is neither reported nor opened.
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiNative;->reportAdClickAndOpenLandingPage()V");
		nativeAd.reportAdClickAndOpenLandingPage();
		stats.stopMeasure("Lcom/inmobi/ads/InMobiNative;->reportAdClickAndOpenLandingPage()V");
	}

	private static void appLovinLaunchClickTarget(AppLovinNativeAd nativeAd, Context context) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->launchClickTarget(Landroid/content/Context;)V");
		// When AppLovin is disabled a click on this ad does nothing.
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->launchClickTarget(Landroid/content/Context;)V");
		nativeAd.launchClickTarget(context);
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->launchClickTarget(Landroid/content/Context;)V");
	}

	private static void appLovinTrackImpression(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->trackImpression()V");
		// When AppLovin is disabled no impression is recorded, even though fireImpressions still
		// runs this callback.
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->trackImpression()V");
		nativeAd.trackImpression();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->trackImpression()V");
	}

	/**
	 * Each AppLovin getter below has the same shape: log the call, return the bridge's empty
	 * String when the SDK is disabled, otherwise time one getter call and return its value.
	 */
	public static String appLovinGetCaptionText(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getCaptionText()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getCaptionText()Ljava/lang/String;");
		String captionText = nativeAd.getCaptionText();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getCaptionText()Ljava/lang/String;");
		return captionText;
	}

	public static String appLovinGetClickUrl(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getClickUrl()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getClickUrl()Ljava/lang/String;");
		String clickUrl = nativeAd.getClickUrl();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getClickUrl()Ljava/lang/String;");
		return clickUrl;
	}

	public static String appLovinGetCtaText(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getCtaText()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getCtaText()Ljava/lang/String;");
		String ctaText = nativeAd.getCtaText();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getCtaText()Ljava/lang/String;");
		return ctaText;
	}

	public static String appLovinGetDescriptionText(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getDescriptionText()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getDescriptionText()Ljava/lang/String;");
		String descriptionText = nativeAd.getDescriptionText();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getDescriptionText()Ljava/lang/String;");
		return descriptionText;
	}

	public static String appLovinGetIconUrl(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getIconUrl()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getIconUrl()Ljava/lang/String;");
		String iconUrl = nativeAd.getIconUrl();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getIconUrl()Ljava/lang/String;");
		return iconUrl;
	}

	public static String appLovinGetImageUrl(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getImageUrl()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getImageUrl()Ljava/lang/String;");
		String imageUrl = nativeAd.getImageUrl();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getImageUrl()Ljava/lang/String;");
		return imageUrl;
	}

	public static String appLovinGetTitle(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getTitle()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getTitle()Ljava/lang/String;");
		String title = nativeAd.getTitle();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getTitle()Ljava/lang/String;");
		return title;
	}

	public static String appLovinGetVideoUrl(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getVideoUrl()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getVideoUrl()Ljava/lang/String;");
		String videoUrl = nativeAd.getVideoUrl();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getVideoUrl()Ljava/lang/String;");
		return videoUrl;
	}

	public static String appLovinGetZoneId(AppLovinNativeAd nativeAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/nativeAds/AppLovinNativeAd;->getZoneId()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.applovin")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.applovin", "Lcom/applovin/nativeAds/AppLovinNativeAd;->getZoneId()Ljava/lang/String;");
		String zoneId = nativeAd.getZoneId();
		stats.stopMeasure("Lcom/applovin/nativeAds/AppLovinNativeAd;->getZoneId()Ljava/lang/String;");
		return zoneId;
	}

	/**
	 * The InMobi getters follow the same skip-or-time pattern, keyed on the InMobi SDK.
	 */
	public static String inMobiGetAdCtaText(InMobiNative nativeAd) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiNative;->getAdCtaText()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiNative;->getAdCtaText()Ljava/lang/String;");
		String adCtaText = nativeAd.getAdCtaText();
		stats.stopMeasure("Lcom/inmobi/ads/InMobiNative;->getAdCtaText()Ljava/lang/String;");
		return adCtaText;
	}

	public static String inMobiGetAdDescription(InMobiNative nativeAd) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiNative;->getAdDescription()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiNative;->getAdDescription()Ljava/lang/String;");
		String adDescription = nativeAd.getAdDescription();
		stats.stopMeasure("Lcom/inmobi/ads/InMobiNative;->getAdDescription()Ljava/lang/String;");
		return adDescription;
	}

	public static String inMobiGetAdIconUrl(InMobiNative nativeAd) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiNative;->getAdIconUrl()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiNative;->getAdIconUrl()Ljava/lang/String;");
		String adIconUrl = nativeAd.getAdIconUrl();
		stats.stopMeasure("Lcom/inmobi/ads/InMobiNative;->getAdIconUrl()Ljava/lang/String;");
		return adIconUrl;
	}

	public static String inMobiGetAdLandingPageUrl(InMobiNative nativeAd) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiNative;->getAdLandingPageUrl()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiNative;->getAdLandingPageUrl()Ljava/lang/String;");
		String adLandingPageUrl = nativeAd.getAdLandingPageUrl();
		stats.stopMeasure("Lcom/inmobi/ads/InMobiNative;->getAdLandingPageUrl()Ljava/lang/String;");
		return adLandingPageUrl;
	}

	public static String inMobiGetAdTitle(InMobiNative nativeAd) {
		Logger.d("inMobi|SafeDK: Call> Lcom/inmobi/ads/InMobiNative;->getAdTitle()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.inmobi")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inmobi", "Lcom/inmobi/ads/InMobiNative;->getAdTitle()Ljava/lang/String;");
		String adTitle = nativeAd.getAdTitle();
		stats.stopMeasure("Lcom/inmobi/ads/InMobiNative;->getAdTitle()Ljava/lang/String;");
		return adTitle;
	}

	/**
	 * Unlike the String getters, this one returns plain null when the SDK is disabled.
	 */
	public static InneractiveUnitController inneractiveGetSelectedUnitController(InneractiveAdSpot spot) {
		Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getSelectedUnitController()Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;");
		if (!DexBridge.isSDKEnabled("com.inneractive")) {
			return null;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getSelectedUnitController()Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;");
		InneractiveUnitController selectedUnitController = spot.getSelectedUnitController();
		stats.stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getSelectedUnitController()Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;");
		return selectedUnitController;
	}

	public void cancel() {
		// After either render method has run, this does nothing, so a presented ad is never
		// cancelled.
		if(!rendered){
			try {
				if(adRequest != null){
					AdEngine.getInstance(engineContext).cancel(adRequest);
				}
			} catch(Throwable e) {
				log.error("ERROR");
			}
		}
	}
	/**
	 * Runs the callbacks from the most recent buildAssets in the order they were added; each call
	 * runs them all again, and when the list is null nothing runs.
	 */
	public void fireImpressions() {
		if (impressionCallbacks != null) {
			for (Runnable r : impressionCallbacks) {
				r.run();
			}
		}
	}

	/**
	 * The LoadedAd is null unless a load state exists whose load is a LoadedAd. Calling this also
	 * builds assets again, which replaces the impression callbacks.
	 */
	public AdViewHolder getAdView() {
		// The field is read directly here, while buildAssets reads it through getAdLoadState.
		AdLoadState als = adRequest.adLoadState; 

		
		LoadedAd la;
		if (als == null) {
			la = null;
		} else if (als.getAdLoad() == null) {
			la = null;
		} else if (!(als.getAdLoad() instanceof LoadedAd)) {
			la = null;
		} else {			
			la = (LoadedAd) als.getAdLoad();
		}

		// The holder is built even when nothing has loaded; it then carries null assets and a null
		// LoadedAd.
		return new AdViewHolder(adRequest.getTrackingView(), buildAssets(), la);

	}

	public boolean isAdLoaded() {

		// Each call asks the engine for the state of this request; no result is cached.
		return AdEngine.getInstance(engineContext).isAdLoaded(adRequest);

	}

	public void loadAd() {
		if (!loadStarted) {
			// The flag is written before the engine starts, so an adLoaded that comes back takes
			// the plain path.
			verifiedPreload = false;
			loadStarted = true;
			this.adRequest.setVerifiedPreload(verifiedPreload);
			AdEngine.getInstance(engineContext).loadAd(adRequest);
		}
	}
	
	public void loadVerifiedPreloadedAd() {
		if (!loadStarted) {
			// Setting the flag first makes the wrapping listener run prepareForPresent before it
			// reports adLoaded for this load.
			verifiedPreload = true;
			loadStarted = true;
			adRequest.setVerifiedPreload(verifiedPreload);
			AdEngine.getInstance(engineContext).loadAd(adRequest);
		}
	}

	public void onAttached(Activity activity) {
		// A null Activity is ignored; otherwise it is passed on to WelreNexInterstitialAd and kept
		// in this instance.
		if (activity != null) {
			log.info("attaching");
			WelreNexInterstitialAd.attach(activity);
			this.activity = activity;
		}
	}
	
	/**
	 * Passes the Activity on to WelreNexInterstitialAd but, being static, keeps no reference to
	 * it.
	 */
	public static void attach(Activity activity) {
		if (activity != null) {
			log.info("attaching");
			WelreNexInterstitialAd.attach(activity);
		}
	}

	/**
	 * Detaches the interstitial side, drops the kept Activity, then cancels, and the cancel is
	 * skipped once the ad has been rendered.
	 */
	public void onDetached() {
		log.info("onDetached");
		WelreNexInterstitialAd.detach();
		this.activity = null;
		cancel();	
	}
	
	/**
	 * Detaches the interstitial side without touching any instance.
	 */
	public static void detach() {
		log.info("onDetached");
		WelreNexInterstitialAd.detach();
	}

	// returns null if this is not a mopub sdk ad
	public static MoPubRefreshedNativeAd isMoPubSDKNative(final AdViewHolder avh) {
		// Each of these type checks reads the holder's LoadedAd without a null check, so it
		// expects a holder from getAdView taken after a successful load.
		final RefreshedAd refreshedAd = avh.getLoadedAd().getRefreshedAd();
		if (refreshedAd instanceof MoPubRefreshedNativeAd) {
			return (MoPubRefreshedNativeAd) refreshedAd;
		}
		return null;
	}
	
	public static InMobiRefreshedNativeAd isInMobiNative(final AdViewHolder avh) {
		final RefreshedAd refreshedAd = avh.getLoadedAd().getRefreshedAd();
		if (refreshedAd instanceof InMobiRefreshedNativeAd) {
			return (InMobiRefreshedNativeAd) refreshedAd;
		}
		return null;
	}
	
	public static AppLovinRefreshedNativeAd isAppLovin(final AdViewHolder avh) {
		final RefreshedAd refreshedAd = avh.getLoadedAd().getRefreshedAd();
		if (refreshedAd instanceof AppLovinRefreshedNativeAd) {
			return (AppLovinRefreshedNativeAd) refreshedAd;
		}
		return null;
	}
	
	/**
	 * This check tests the banner type AdMobRefreshedBannerAd, while the others test native ad
	 * types.
	 */
	public static AdMobRefreshedBannerAd isAdMob(final AdViewHolder avh) {
		final RefreshedAd refreshedAd = avh.getLoadedAd().getRefreshedAd();
		if (refreshedAd instanceof AdMobRefreshedBannerAd) {
			return (AdMobRefreshedBannerAd) refreshedAd;
		}
		return null;
	}

	public void renderAd() {	
		// Runs before the loaded check, so it runs even when nothing is presented.
		AdSdkInitializer.initialize();
		EngineContext localEngine;
		if (isAdLoaded()) {
			// rendered is set before presenting, so a cancel from this point on is skipped even if
			// presenting fails.
			rendered = true;
			// A fresh EngineContext over the same pool is passed to the engine for presenting,
			// instead of the one built in the constructor.
			localEngine = new EngineContext(context, executor);
			AdEngine.getInstance(localEngine).presentIfLoaded(adRequest);
		}
	}
	
	public void renderVerifiedPreloadedAd(BaseWelreNexNativeViewBinder viewBinder) {	
		AdSdkInitializer.initialize();
		EngineContext localEngine;
		if (isAdLoaded()) {
			rendered = true;
			// The new binder replaces the request's binder before presenting; the viewBinder field
			// of this class is left as it was.
			adRequest.setViewBinder(viewBinder);
			localEngine = new EngineContext(context, executor);
			AdEngine.getInstance(localEngine).presentIfLoaded(adRequest);
		}
	}

	/**
	 * Passes both values straight to the request; nothing else in this class reads them.
	 */
	public void setGDPRApplies(final GDPR gdprApplies, final GDPRConsent gdprConsent) {
		adRequest.setGDPR(gdprApplies, gdprConsent);
	}

}
