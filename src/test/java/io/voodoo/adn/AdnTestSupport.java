package io.voodoo.adn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import io.voodoo.adn.sdk.open.AdnAd;
import io.voodoo.adn.sdk.open.AdnAdError;
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Helpers for the ad network SDK's tests and example. */
public final class AdnTestSupport {
    private AdnTestSupport() {
    }

    /**
     * Robolectric's web view renders nothing; this one reports a loaded page to its client, as a browser
     * engine would once the markup is in.
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @RealObject private WebView realView;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            new Handler(Looper.getMainLooper()).post(() -> {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.onPageStarted(realView, baseUrl, null);
                    client.onPageFinished(realView, baseUrl);
                }
            });
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; false after the timeout. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper as waitFor does, but its clock never gets ahead of the wall clock, which
     * times how long an ad has been on screen.
     */
    public static boolean waitOnTheWallClock(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    /** A listener that writes down every callback it gets. */
    public static final class RecordingListener implements AdnFullscreenAdListener {
        public final List<String> events = new ArrayList<>();

        private synchronized void add(String event) {
            events.add(event);
        }

        public synchronized boolean has(String event) {
            return events.contains(event);
        }

        @Override public void onAdLoaded(AdnAd ad) { add("loaded"); }
        @Override public void onAdLoadFailed(AdnAd ad, AdnAdError error) { add("loadFailed:" + error.name()); }
        @Override public void onAdShown(AdnAd ad) { add("shown"); }
        @Override public void onAdShowFailed(AdnAd ad, AdnAdError error) { add("showFailed:" + error.name()); }
        @Override public void onAdImpression(AdnAd ad) { add("impression"); }
        @Override public void onAdClicked(AdnAd ad) { add("clicked"); }
        @Override public void onAdExpired(AdnAd ad) { add("expired"); }
        @Override public void onAdRewarded(AdnAd ad) { add("rewarded"); }
        @Override public void onAdClosed(AdnAd ad) { add("closed"); }
    }
}
