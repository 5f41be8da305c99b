package com.bridano.sdkandroid.extensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CampaignImageLoader;
import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.SdkManager;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's engine. It asks the ad server for the app's settings and for a campaign for each of
 * its placements, caches each campaign's video and thumbnail, plays a cached campaign in
 * MovieActivity, and hands the ad's result to the host's callback when the host comes back.
 */
public class BridaNoManager {

    private final Context context;
    private final SdkContext sdkContext;
    private final Map<String, Campaign> campaigns = new ConcurrentHashMap<>();
    private BridaNoCallBack callback;
    /** The campaign on screen, whose result is handed on at the host's next onStart. */
    private Campaign playing;
    /** Cleared by onStop: no campaign is fetched while the host is in the background. */
    private volatile boolean active = true;

    public BridaNoManager(Context context, SdkContext sdkContext) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sdkContext = sdkContext;
        SdkManager.getInstance().setContext(this.context);
    }

    /** Fetches the settings, then a campaign for each placement, on the network thread. */
    public void initialize() {
        final String server = sdkContext.getServerUrl();
        if (server == null) {
            DevLog.log(false, "BridaNoManager", "No ad server: set the system property bridano.server", DevLog.Level.LOG_ERROR);
            return;
        }
        AdEventTracker.NETWORK.execute(() -> {
            try {
                JSONObject json = new JSONObject(read(server + "/settings?appId=" + Uri.encode(sdkContext.getAppId())));
                SdkSession.getInstance().setSessionId(json.optString("sessionId"));
                AppSettings settings = new AppSettings(json);
                SdkManager.getInstance().setCurrentSession(settings);
                for (String placement : settings.getPlacements()) {
                    loadCampaign(server, placement);
                }
            } catch (IOException | JSONException e) {
                DevLog.log(false, "BridaNoManager", "Settings not loaded: " + e, DevLog.Level.LOG_ERROR);
            }
        });
    }

    /** Runs on the network thread. */
    private void loadCampaign(String server, String placement) {
        if (!active || campaigns.containsKey(placement)) {
            return;
        }
        try {
            String body = read(server + "/campaign?appId=" + Uri.encode(sdkContext.getAppId()) + "&placement=" + Uri.encode(placement)
                    + "&session=" + Uri.encode(SdkSession.getInstance().getSessionId()));
            if (body == null) {
                DevLog.log("[BridaNo] No campaign for placement " + placement);
                return;
            }
            Campaign campaign = new Campaign(placement, new JSONObject(body));
            download(campaign.getVideoUrl(), CampaignImageLoader.cacheFile(context, campaign, CampaignImageLoader.Folder.vc_videos));
            if (campaign.getThumbnailUrl() != null) {
                download(campaign.getThumbnailUrl(), CampaignImageLoader.cacheFile(context, campaign, CampaignImageLoader.Folder.vc_thumbnails));
            }
            campaigns.put(placement, campaign);
            DevLog.log("[BridaNo] Video available for placement " + placement + ": " + campaign);
        } catch (IOException | JSONException e) {
            DevLog.log(false, "BridaNoManager", "Campaign for " + placement + " not loaded: " + e, DevLog.Level.LOG_ERROR);
        }
    }

    /** The body of a GET, or null when the server has no content (204). */
    private static String read(String url) throws IOException {
        HttpURLConnection connection = AdEventTracker.connect(url, null);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            connection.disconnect();
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            copy(in, out);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Downloads to a temporary file first, so a half-written file is never taken for a cached one. */
    private static void download(String url, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        try (InputStream in = AdEventTracker.connect(url, null).getInputStream(); OutputStream out = new FileOutputStream(part)) {
            copy(in, out);
        }
        if (!part.renameTo(file)) {
            throw new IOException("Cannot write " + file);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** The host is in the foreground: hands on the result of the ad it came back from, and fetches the missing campaigns. */
    public void onStart() {
        active = true;
        Campaign played = playing;
        String result = SdkManager.getInstance().getResult();
        if (played != null && result != null) {
            playing = null;
            BridaNoCallBack cb = callback != null ? callback : sdkContext.getCallback();
            if (cb != null) {
                cb.onAdFinished(played.getPlacementCode(), result, Campaign.Result.OK.name().equals(result) ? played.getReward() : null);
            }
        }
        final String server = sdkContext.getServerUrl();
        final AppSettings settings = SdkManager.getInstance().getCurrentSession();
        if (server != null && settings != null) {
            AdEventTracker.NETWORK.execute(() -> {
                for (String placement : settings.getPlacements()) {
                    loadCampaign(server, placement);
                }
            });
        }
    }

    public void onStop() {
        active = false;
    }

    /** Plays the placement's cached campaign; each campaign plays once. */
    public void playAd(Context from, String placementCode, int animation) {
        if (!isVideoAvailable(placementCode)) {
            DevLog.log("[BridaNo] No video available for placement " + placementCode);
            return;
        }
        playing = campaigns.remove(placementCode);
        SdkManager.getInstance().setResult(null);
        SdkManager.getInstance().setRewardResult(null);
        Intent intent = new Intent(from, MovieActivity.class)
                .putExtra("campaign", playing)
                .putExtra("settings", SdkManager.getInstance().getCurrentSession())
                .putExtra("animation", animation);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public boolean isVideoAvailable(String placementCode) {
        Campaign campaign = campaigns.get(placementCode);
        return campaign != null && CampaignImageLoader.cacheFile(context, campaign, CampaignImageLoader.Folder.vc_videos).isFile();
    }

    public void setVerbose(boolean verbose) {
        sdkContext.setVerbose(verbose);
    }

    public void setCallback(BridaNoCallBack callback) {
        this.callback = callback;
    }
}
