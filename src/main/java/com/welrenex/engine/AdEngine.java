/*
 * Runs ad loads and presentation for ad requests through one shared engine, built on the first
 * getInstance call with a non-null context. loadAd throttles requests and hands each one to a
 * five-thread pool, where loadAdInternal either presents an interstitial that is already loaded or
 * builds a tracker, cache, show controller and load state, attaches a format-specific callback and
 * asks the tracker for an ad. Every listener callback on a request is posted to callbackThreads.
 * The static timestamp list is locked on itself, while the load, present and loaded-check methods
 * lock on the engine.
 */
package com.welrenex.engine;

import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.loader.LoadedAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import welrenex.AdAdFormat;
import welrenex.AdCache;
import welrenex.AdException;
import welrenex.AdListener;
import welrenex.AdLoad;
import welrenex.AdLoadState;
import welrenex.AdLog;
import welrenex.AdLoggerFactory;
import welrenex.AdLoaderRegistry;
import welrenex.AdRequest2;
import welrenex.AdShowController;
import welrenex.AdTracker;
import welrenex.DeferredAd;
import welrenex.ExecutorHelper;
import welrenex.ExecutorWrapper;
import welrenex.LoadCallback;
import welrenex.RequestGate;
import welrenex.SdkContext;
import welrenex.SessionDetector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdEngine {

    /**
     * Assigned only in initializeStaticFields, so it stays null when the static block skips
     * initialization.
     */
    private static AdLog LOG;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AdEngine instance = null;
    /**
     * Request times in milliseconds, newest at the head and oldest at the tail; one list serves
     * the whole class and is locked on itself in loadAd.
     */
    private static LinkedList<Long> requestTimestamps;
    private final SdkContext sdkContext;
    /**
     * The five-thread pool that runs loadAdInternal; it is also given to the loader registry and
     * to each AdCache.
     */
    private final ExecutorWrapper loadExecutor;
    private final AdLoaderRegistry loaderRegistry;
    /**
     * A pool of maxPendingRequests threads, handed to each WeakAdRequest, AdLoadState and
     * AdShowController.
     */
    private final ExecutorWrapper presentExecutor;
    private final int maxPendingRequests = 30;
    /**
     * Every request callback (loaded, present, failed) is posted here rather than run on the
     * thread that loads or presents.
     */
    public final ExecutorService callbackThreads;

    private AdEngine(final SdkContext sdkContext) {
        this.sdkContext = sdkContext;
        this.loadExecutor = new ExecutorWrapper(Executors.newFixedThreadPool(5));
        this.loaderRegistry = new AdLoaderRegistry(sdkContext, loadExecutor);
        // The same single-thread wrapper is passed twice to ExecutorHelper along with the value 5.
        final ExecutorWrapper cb = new ExecutorWrapper(Executors.newFixedThreadPool(1));
        this.callbackThreads = ExecutorHelper.createExecutorService(cb, cb, 5);
        this.presentExecutor = new ExecutorWrapper(Executors.newFixedThreadPool(maxPendingRequests));
    }

    /**
     * Used only for INTERSTITIAL requests. When the ad is cached it may present the ad at once
     * instead of only reporting that it loaded.
     */
    class SessionAdCallback implements AdLoadState.AdLoaderCallback {

        private final AdTracker tracker;
        private final AdRequest2 request;
        private final SdkContext context;
        private final AdCache adCache;

        public SessionAdCallback(final SdkContext context, final AdCache adCache, final AdRequest2 request, final AdTracker tracker) {
            this.tracker = tracker;
            this.request = request;
            this.context = context;
            this.adCache = adCache;
        }

        @Override
        public void onAdCached() {
            LOG.debug("ad cached");
            SessionDetector sessionDetector = new SessionDetector(context, adCache);
            final AdLoadState loader = request.getLoader();
            if (loader != null) {
                LOG.debug("request " + loader);
                // Detector returns a SessionResult: present now, following the same steps as
                // presentIfLoaded.
                if (sessionDetector.detect(request.getAdFormat()) instanceof SessionDetector.SessionResult) {
                    LOG.debug("session detected");
                    final AdLoad adLoad = loader.getAd();
                    LOG.debug("adload: " + adLoad);
                    LOG.debug("adloadclass: " + adLoad.getClass());
                    // For a LoadedAd, a loaded notice is posted first, termination and impression
                    // are tracked on the current thread, and then onAdPresent is posted.
                    if (adLoad instanceof LoadedAd) {
                        WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                            @Override
                            public void run() {
                                request.onAdLoaded();
                            }
                        });
                        final LoadedAd loadedAd = (LoadedAd) adLoad;
                        tracker.trackTermination(loadedAd.getTerminationType().getCode(), request.getAdFormat());
                        tracker.trackImpression(loadedAd.getTerminationType(), loadedAd.getAdType(), request.getAdFormat(), CoreValues.getCV(), CoreValues.getPI());
                        WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                            @Override
                            public void run() {
                                request.onAdPresent(loadedAd);
                            }
                        });
                    } else if (adLoad instanceof DeferredAd) {
                        WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                            @Override
                            public void run() {
                                request.onAdLoadedWith(adLoad);
                            }
                        });
                    } else {
                        WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                            @Override
                            public void run() {
                                request.onAdFailed();
                            }
                        });
                    }
                } else {
                    // No session: only report whether the loader ended up loaded.
                    LOG.debug("session not detected");
                    if (loader.isLoaded()) {
                        LOG.debug("session ad is Loaded");
                        WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                            @Override
                            public void run() {
                                request.onAdLoaded();
                            }
                        });
                    } else {
                        LOG.debug("session ad is not loaded");
                        WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                            @Override
                            public void run() {
                                request.onAdFailed();
                            }
                        });
                    }
                }
                // Runs after either branch, and only when a loader exists.
                tracker.setListener((AdListener) null);
            }
        }
    }

    /**
     * Returns null if the first call passes a null context; once an instance exists, the argument
     * is ignored.
     */
    public static synchronized AdEngine getInstance(final SdkContext sdkContext) {
        if (instance == null && sdkContext != null) {
            instance = new AdEngine(sdkContext);
        }
        return instance;
    }

    public void attached() {
        loaderRegistry.attach();
    }

    /**
     * The failure notice is posted before the loader is flagged cancelled. A request with no
     * loader gets no callback at all.
     */
    public void cancel(final AdRequest2 request) {
        final AdLoadState currentLoader = request.getLoader();

        if (currentLoader != null) {
            WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                @Override
                public void run() {
                    request.onAdFailed();
                }
            });

            currentLoader.setCancelled(true);
        }
    }

    public void detached() {
        loaderRegistry.detach();
    }

    public synchronized boolean isAdLoaded(final AdRequest2 request) {
        final AdLoadState l = request.getLoader();
        return l != null && l.isLoaded();
    }

    /**
     * Refuses a request once 20 requests have been accepted within the last ten seconds. An
     * accepted request then runs asynchronously on loadExecutor.
     */
    public void loadAd(final AdRequest2 request) {

        synchronized (requestTimestamps) {
            long now = System.currentTimeMillis();
            long minTimestamp = now - 10000L;

            // drop requests older than ten seconds, then refuse if too many remain
            while (requestTimestamps.size() > 0 && requestTimestamps.peekLast() < minTimestamp) {
                requestTimestamps.pollLast();
            }

            // Example: 20 requests accepted in the past 9 s leave 20 entries after pruning, so the
            // 21st fails at once on the caller's thread without being recorded; refused requests
            // never add a timestamp.
            if (requestTimestamps.size() >= 20) {
                request.onAdFailed();
                LOG.debug("requestStack Too big " + requestTimestamps.size());
                return;
            }

            // A fresh clock reading is taken here rather than reusing now.
            requestTimestamps.addFirst(System.currentTimeMillis());
        }

        LOG.debug("request check good");

        // Any Throwable from loadAdInternal is logged and swallowed, so the request then gets no
        // callback from this path.
        loadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                LOG.debug("running adClient loadInternal");
                try {
                    loadAdInternal(request);
                } catch (final Throwable t) {
                    LOG.error("ERROR:", t);
                }

            }
        });
    }

    /**
     * Synchronized on the engine, so loads on the five pool threads run one at a time and never
     * overlap presentIfLoaded or isAdLoaded.
     */
    private synchronized void loadAdInternal(final AdRequest2 request) {
        LOG.debug("calling loadAD");
        final AdLoadState l = request.getLoader();

        // An INTERSTITIAL or REWARDED_INTERSTITIAL request that is already loaded is presented
        // instead of reloaded. Other formats return with no callback and no new load.
        if (l != null && l.isLoaded()) {
            switch (request.getAdFormat()) {
                case INTERSTITIAL:
                case REWARDED_INTERSTITIAL:
                    presentIfLoaded(request);
                    break;
                default:
                    break;
            }
            return;
        }

        // Every later step uses this wrapper, so the callbacks built below reach the request only
        // through it.
        final WeakAdRequest weakRequest = new WeakAdRequest(request, presentExecutor);


        AdLoadState newLoadState;

        try {
            // An AdException thrown anywhere in this block jumps to the catch, which posts a
            // failure to the request.
            RequestGate.check();
            final AdTracker tracker = loaderRegistry.getTracker(weakRequest.getAdUnitId());
            tracker.resume();
            LOG.debug("RESUMING");

            final AdCache adCache = new AdCache(tracker.getPlacement(), tracker.getCacheConfig(), loadExecutor);
            final AdShowController showController = new AdShowController(sdkContext, tracker, presentExecutor);
            final Map<String, String> userData = weakRequest.getUserData();
            LOG.debug("userData = " + userData);
            LOG.debug("userData.entrySet() = " + userData.entrySet());
            // The two flags passed last are true only when the request reports GDPR.APPLIES and
            // GDPRConsent.CONSENTED; any other value, including a detached wrapper's fallback,
            // gives false.
            newLoadState = new AdLoadState(sdkContext, presentExecutor, new LoadCallback() {

                @Override
                public void onFailed() {
                    // On load failure the tracker is told first, then the request, both on the
                    // callback thread.
                    WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                        @Override
                        public void run() {
                            tracker.onLoadFailed();
                            weakRequest.onAdFailed();
                        }
                    });
                }
            }, tracker.getPlacement(), adCache, showController, userData, weakRequest.getGdprStatus() == GDPR.APPLIES, weakRequest.getGdprConsent() == GDPRConsent.CONSENTED);

            AdLoadState.AdLoaderCallback cb;
            // Interstitials get session-aware handling; every other format only reports loaded or
            // failed when the ad is cached.
            switch (weakRequest.getAdFormat()) {
                case INTERSTITIAL:
                    cb = new SessionAdCallback(sdkContext, adCache, weakRequest, tracker);
                    break;
                default:
                    cb = new AdLoadState.AdLoaderCallback() {

                        private final AdRequest2 request = weakRequest;

                        @Override
                        public void onAdCached() {
                            LOG.debug("holding a reference " + weakRequest.toString());
                            final AdLoadState loader = request.getLoader();
                            if (loader != null) {
                                if (loader.isLoaded()) {
                                    WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                                        @Override
                                        public void run() {
                                            request.onAdLoaded();
                                        }
                                    });
                                } else {
                                    WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                                        @Override
                                        public void run() {
                                            request.onAdFailed();
                                        }
                                    });
                                }
                            }
                        }
                    };
                    break;
            }

            // The loader is set on the request before the callback is attached and before the
            // tracker asks for an ad, so getLoader inside onAdCached sees this new state.
            weakRequest.setLoader(newLoadState);
            newLoadState.setCallback(cb);
            tracker.requestAd(weakRequest.getAdFormat());
        } catch (AdException e) {
            LOG.error("ERROR", e);
            WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                @Override
                public void run() {
                    weakRequest.onAdFailed();
                }
            });
        }
    }

    /**
     * Does nothing unless the request's loader reports loaded. It shares the engine lock with
     * loadAdInternal, which calls it while already holding that lock.
     */
    public synchronized void presentIfLoaded(final AdRequest2 request) {
        LOG.debug("presenting if loaded");
        final AdLoadState l = request.getLoader();
        LOG.debug("presenting loader " + l);
        if (l != null && l.isLoaded()) {
            LOG.debug("presenting loader " + l.isLoaded());

            try {
                final AdTracker tracker = loaderRegistry.getTracker(request.getAdUnitId());
                tracker.resume();
                // The ad's type picks the outcome: a LoadedAd is tracked and presented, a
                // DeferredAd is handed back, and anything else is reported as a failure.
                final AdLoad first = l.getAd();
                LOG.debug("adload: " + first);
                LOG.debug("adloadclass: " + first.getClass());
                if (first instanceof LoadedAd) {
                    final LoadedAd loadedAd = (LoadedAd) first;
                    tracker.trackTermination(loadedAd.getTerminationType().getCode(), request.getAdFormat());
                    tracker.trackImpression(loadedAd.getTerminationType(), loadedAd.getAdType(), request.getAdFormat(), CoreValues.getCV(), CoreValues.getPI());
                    WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                        @Override
                        public void run() {
                            request.onAdPresent(loadedAd);
                        }
                    });
                } else if (first instanceof DeferredAd) {
                    WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                        @Override
                        public void run() {
                            request.onAdLoadedWith(first);
                        }
                    });
                } else {
                    WelreNexThreadBridge.executorExecute(callbackThreads, new Runnable() {
                        @Override
                        public void run() {
                            request.onAdFailed();
                        }
                    });
                }

                // The listener is cleared after any of the three outcomes.
                tracker.setListener((AdListener) null);
            } catch (final Throwable e) {
                LOG.error("ERROR: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Wraps a request and forwards each call to the wrapped one. Unit id and format are copied
     * once at construction, so those two getters never touch the delegate.
     */
    public class WeakAdRequest implements AdRequest2 {
        private ExecutorService callbackExecutor;
        private final AdAdFormat adFormat;
        private final String adUnitId;
        private final AdRequest2 delegate;
        private final String emptyValue = "";

        public WeakAdRequest(AdRequest2 delegate, ExecutorService callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            // The delegate is read here, so construction needs a non-null delegate.
            this.adUnitId = delegate.getAdUnitId();
            this.adFormat = delegate.getAdFormat();
            this.delegate = delegate;
        }

        @Override
        public void onAdLoaded() {
            LOG.debug("weak adLoaded " + delegate);
            if (delegate != null) {
                delegate.onAdLoaded();
            } else {
                detach();
            }
        }

        @Override
        public void onAdPresent(LoadedAd ad) {
            LOG.debug("weak present " + delegate);
            if (delegate != null) {
                delegate.onAdPresent(ad);
            } else {
                detach();
            }
        }

        @Override
        public void onAdLoadedWith(AdLoad adLoad) {
            if (delegate != null) {
                delegate.onAdLoadedWith(adLoad);
            } else {
                detach();
            }
        }

        @Override
        public void setLoader(AdLoadState loader) {
            if (delegate != null) {
                delegate.setLoader(loader);
            } else {
                detach();
            }
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public AdAdFormat getAdFormat() {
            return adFormat;
        }

        /**
         * With no delegate, returns null, which callers treat as "no loader" and skip.
         */
        @Override
        public AdLoadState getLoader() {
            if (delegate != null) {
                return delegate.getLoader();
            } else {
                detach();
                return null;
            }
        }

        @Override
        public void onAdFailed() {
            if (delegate != null) {
                delegate.onAdFailed();
            } else {
                detach();
            }
        }

        @Override
        public GDPR getGdprStatus() {
            if (delegate != null) {
                return delegate.getGdprStatus();
            } else {
                detach();
                // Fallbacks without a delegate are the negative GDPR values, which make the
                // matching AdLoadState flags false.
                return GDPR.DOES_NOT_APPLY;
            }
        }

        @Override
        public GDPRConsent getGdprConsent() {
            if (delegate != null) {
                return delegate.getGdprConsent();
            } else {
                detach();
                return GDPRConsent.DOES_NOT_CONSENT;
            }
        }

        @Override
        public Map<String, String> getUserData() {
            if (delegate != null) {
                LOG.debug("getRequestUserData internal != null");
                return delegate.getUserData();
            } else {
                LOG.debug("getRequestUserData onDetached");
                detach();
                // A new empty map is returned, so callers can still call entrySet on it.
                return new HashMap<String, String>();
            }
        }

        /**
         * Clears only the stored executor; the delegate and the copied id and format are kept.
         */
        public void detach() {
            LOG.debug("detached");
            callbackExecutor = null;
        }

    }

    // static fields are only initialized when the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/engine/AdEngine;-><clinit>()V");
        // Static fields are set only when DexBridge reports the SDK enabled, with the setup time
        // measured; otherwise LOG and requestTimestamps stay null.
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.WelreNex", "Lcom/welrenex/engine/AdEngine;-><clinit>()V");
            initializeStaticFields();
            startTimeStats.stopMeasure("Lcom/welrenex/engine/AdEngine;-><clinit>()V");
        }
    }

    /**
     * Sets up the logger and an empty timestamp list.
     */
    static void initializeStaticFields() {
        LOG = AdLoggerFactory.getLogger(AdEngine.class);
        requestTimestamps = new LinkedList<Long>();
    }
}
