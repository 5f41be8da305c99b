package com.bridano.sdkandroid.core;

import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fires a campaign's tracking URLs, and carries the SDK's other requests to the ad server, on one
 * background thread.
 */
public final class AdEventTracker {

    /** The SDK's network thread: tracking, reports and the ad server's campaigns, in order. */
    public static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    private AdEventTracker() {
    }

    /**
     * Calls the campaign's URL for the event, if it has one. [VALUE] in the URL becomes value
     * (a percentage for the progress events); the settings fill the other macros.
     */
    public static void trackEvent(SdkContext sdkContext, Campaign campaign, Campaign.TrackingEvent event, String value, AppSettings settings, String source) {
        String url = campaign != null && event != null ? campaign.getTracking(event) : null;
        if (url == null) {
            return;
        }
        HashMap<String, Object> macros = new HashMap<>();
        macros.put("[VALUE]", value);
        if (settings != null) {
            url = settings.replaceMacros(url, macros, SdkManager.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
        } else {
            url = url.replace("[VALUE]", value == null ? "" : value);
        }
        DevLog.log(false, source, "Track " + event + " : " + url, DevLog.Level.LOG_DEV);
        send(url, null);
    }

    /** GET (jsonBody null) or JSON POST on the network thread; failures are logged. */
    public static void send(final String url, final String jsonBody) {
        NETWORK.execute(() -> {
            try {
                connect(url, jsonBody).getInputStream().close();
            } catch (IOException e) {
                DevLog.log(false, "AdEventTracker", "Request failed: " + url + " - " + e, DevLog.Level.LOG_ERROR);
            }
        });
    }

    /** Opens the request and checks its status; blocking, so only for the network thread. */
    public static HttpURLConnection connect(String url, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }
}
