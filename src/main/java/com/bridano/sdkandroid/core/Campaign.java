/*
 * One campaign parsed from the ad server's JSON and paired with the placement it was fetched for.
 * The constructor reads every key, using defaults for absent ones. Only duration and
 * guaranteedDuration can change afterwards, through their setters. Tracking URLs are stored by
 * event name and read by AdEventTracker through getTracking. getVideoFileName names the cache file
 * that CampaignImageLoader and BridaNoManager check. It is Serializable so it can be passed to
 * MovieActivity in an intent.
 */
package com.bridano.sdkandroid.core;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A video campaign the ad server gave for one placement. Durations and delays are in seconds.
 */
public class Campaign implements Serializable {

    /** Events the campaign may hold a tracking URL for. */
    public enum TrackingEvent {
        /**
         * Each constant's name is also the key read from the JSON "tracking" object, so renaming a
         * constant changes which URL is loaded for it.
         */
        AdImpression, AdVideoStart, AdVideoPlay, AdVideoPause,
        AdVideoFirstQuartile, AdVideoMidpoint, AdVideoThirdQuartile, AdVideoProgressXX,
        AdVideoGuaranteedFirstQuartile, AdVideoGuaranteedMidpoint, AdVideoGuaranteedThirdQuartile,
        AdVideoGuaranteedProgressXX, AdVideoGuaranteedValidate, AdVideoGuaranteedComplete, AdVideoComplete,
        AdUserCancel, AdError, AdVideoVolumeMute, AdVideoVolumeUnmute, AdUserBackToGame,
        AdLandingClickThruLink, AdLandingClickThruThumbnail, AdLandingClickThruMainRedirect,
        AdWebViewClickThruActionButton, AdWebViewClickThruShareButton, AdWebViewClickThruBrowserButton,
        AdWebViewClickThruCustomActivity
    }

    /** How an ad ended. */
    public enum Result { OK, ERROR, CANCEL }

    private final String placementCode;
    private final String campaignCode;
    private final String title;
    private final String videoUrl;
    private final String thumbnailUrl;
    private final String thumbnailRedirectUrl;
    private final String redirectUrl;
    private final String callToActionText;
    private final String headerText;
    private final String rewardName;
    private final String rewardAmount;
    private final String rewardType;
    private final String shareUrl;
    private final String browserUrl;
    private final int linkMode;
    private final int hideDelay;
    private final int closeDelay;
    private final int controlsDelay;
    private int duration;
    private int guaranteedDuration;
    private final boolean externalRedirect;
    private final boolean fullyGuaranteed;
    private final boolean closeButtonHidden;
    private final boolean landingEnabled;
    private final boolean share;
    private final boolean browser;
    private final boolean menu;
    private final HashMap<String, String> tracking = new HashMap<>();
    private final CampaignAction[] actions;

    public Campaign(String placementCode, JSONObject json) {
        this.placementCode = placementCode;
        campaignCode = text(json, "code");
        title = text(json, "title");
        videoUrl = text(json, "video");
        thumbnailUrl = text(json, "thumbnail");
        thumbnailRedirectUrl = text(json, "thumbnailRedirect");
        redirectUrl = text(json, "redirect");
        callToActionText = text(json, "callToAction");
        headerText = text(json, "header");
        // When there is no reward object, all three reward fields stay null and getReward returns
        // null.
        JSONObject reward = json.optJSONObject("reward");
        rewardName = reward != null ? text(reward, "name") : null;
        rewardAmount = reward != null ? text(reward, "amount") : null;
        rewardType = reward != null ? text(reward, "type") : null;
        shareUrl = text(json, "shareUrl");
        browserUrl = text(json, "browserUrl");
        linkMode = json.optInt("linkMode", 0);
        hideDelay = json.optInt("hideDelay", 0);
        closeDelay = json.optInt("closeDelay", 0);
        // -1 marks an absent key, so a 0 sent by the server stays distinct from "unset".
        controlsDelay = json.optInt("controlsDelay", -1);
        duration = json.optInt("duration", 0);
        // Defaults to duration, so with duration 30 and no key the guaranteed part is also 30.
        guaranteedDuration = json.optInt("guaranteedDuration", duration);
        externalRedirect = json.optBoolean("externalRedirect", false);
        fullyGuaranteed = json.optBoolean("fullyGuaranteed", false);
        closeButtonHidden = json.optBoolean("closeButtonHidden", false);
        // Unlike the other flags, the landing page is on unless the server turns it off.
        landingEnabled = json.optBoolean("landing", true);
        share = json.optBoolean("share", false);
        browser = json.optBoolean("browser", false);
        // With no "menu" key the menu follows the other two flags: share true and browser false
        // gives true. An explicit key overrides this either way.
        menu = json.optBoolean("menu", share || browser);
        JSONObject urls = json.optJSONObject("tracking");
        // Only keys named after the enum constants are read, and other keys are ignored. isNull is
        // true for both absent and JSON-null keys, so such events get no entry and getTracking
        // returns null for them.
        for (TrackingEvent event : TrackingEvent.values()) {
            if (urls != null && !urls.isNull(event.name())) {
                tracking.put(event.name(), urls.optString(event.name()));
            }
        }
        JSONArray list = json.optJSONArray("actions");
        // An absent array gives an empty array, never null.
        actions = new CampaignAction[list != null ? list.length() : 0];
        for (int i = 0; i < actions.length; i++) {
            // A non-object element gives null here, and text(null, ...) returns null, so that
            // entry becomes an action with a null label and a null URL.
            JSONObject action = list.optJSONObject(i);
            actions[i] = new CampaignAction(text(action, "label"), text(action, "url"));
        }
    }

    /** The string at key, or null when it is absent or JSON null. */
    static String text(JSONObject json, String key) {
        // Numbers and booleans come back as text, for example an amount of 5 gives "5".
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public String getPlacementCode() {
        return placementCode;
    }

    public String getCampaignCode() {
        return campaignCode;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** Name of the cached video file: the last path segment of the video URL. */
    public String getVideoFileName() {
        return videoUrl == null ? "" : Uri.parse(videoUrl).getLastPathSegment();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailRedirectUrl() {
        return thumbnailRedirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    /** 0 shows the text link on the landing page; any other mode hides it. */
    public int getLinkMode() {
        return linkMode;
    }

    /** Seconds before the landing page's back-to-game button shows. */
    public int getHideDelay() {
        return hideDelay;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    /** "ITEM", "ACCESS" or null. */
    public String getRewardType() {
        return rewardType;
    }

    /** The reward as text, such as "5 coins", or null when the campaign gives none. */
    public String getReward() {
        // The type decides whether there is a reward at all, even when a name or amount is set.
        if (rewardType == null) {
            return null;
        }
        // Amount "5" and name "coins" give "5 coins". With no amount the result is the name alone,
        // which may itself be null.
        return rewardAmount != null ? rewardAmount + " " + rewardName : rewardName;
    }

    public boolean isExternalRedirect() {
        return externalRedirect;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Seconds that must be watched before the ad can be left by Continue. */
    public int getGuaranteedDuration() {
        return guaranteedDuration;
    }

    public void setGuaranteedDuration(int guaranteedDuration) {
        this.guaranteedDuration = guaranteedDuration;
    }

    public boolean isFullyGuaranteed() {
        return fullyGuaranteed;
    }

    public boolean isCloseButtonHidden() {
        return closeButtonHidden;
    }

    /** Seconds before the player's close button shows. */
    public int getCloseDelay() {
        return closeDelay;
    }

    /** Seconds before the player's controls hide; -1 when unset. */
    public int getControlsDelay() {
        return controlsDelay;
    }

    /** Tracking URL for the event, or null. */
    public String getTracking(TrackingEvent event) {
        // event must not be null. AdEventTracker.trackEvent checks this before calling.
        return tracking.get(event.name());
    }

    public boolean isLandingEnabled() {
        return landingEnabled;
    }

    /**
     * Returns the array itself, so changes to its elements are visible to every later reader.
     */
    public CampaignAction[] getActions() {
        return actions;
    }

    public boolean canShare() {
        return share;
    }

    public boolean canOpenBrowser() {
        return browser;
    }

    public boolean hasMenu() {
        return menu;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getBrowserUrl() {
        return browserUrl;
    }

    @Override
    public String toString() {
        return "Campaign " + campaignCode + " (placement " + placementCode + ", video " + getVideoFileName() + ")";
    }
}
