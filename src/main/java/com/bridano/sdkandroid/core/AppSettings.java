/*
 * Holds the app's settings from the ad server's settings JSON. The constructor fills every field:
 * text keys go through Campaign.text, so absent or JSON-null keys become null, and the "strings"
 * object and the "webViewSchemes" and "placements" arrays are copied into collections.
 * AdEventTracker.trackEvent calls replaceMacros to fill tracking URLs, and BridaNoManager walks
 * getPlacements to fetch one campaign per placement. It is Serializable, so it can travel as an
 * intent extra.
 */
package com.bridano.sdkandroid.core;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's settings from the ad server: its placements, localized strings, delays, report keys
 * and URL macros.
 */
public class AppSettings implements Serializable {

    private final String appId;
    private final String errorKey;
    private final String landingKey;
    private final String supportUrl;
    private final String rewardNameMacro;
    private final String rewardAmountMacro;
    private final int controlsDelay;
    private final HashMap<String, String> strings = new HashMap<>();
    private final ArrayList<String> webViewSchemes = new ArrayList<>();
    private final ArrayList<String> placements = new ArrayList<>();

    public AppSettings(JSONObject json) {
        appId = Campaign.text(json, "appId");
        errorKey = Campaign.text(json, "errorKey");
        landingKey = Campaign.text(json, "landingKey");
        supportUrl = Campaign.text(json, "supportUrl");
        rewardNameMacro = Campaign.text(json, "rewardNameMacro");
        rewardAmountMacro = Campaign.text(json, "rewardAmountMacro");
        // optInt also gives 0 when the value is present but not a number.
        controlsDelay = json.optInt("controlsDelay", 0);
        JSONObject texts = json.optJSONObject("strings");
        if (texts != null) {
            for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string values into their text, so a number 3 is stored as
                // "3".
                strings.put(key, texts.optString(key));
            }
        }
        addAll(json.optJSONArray("webViewSchemes"), webViewSchemes);
        addAll(json.optJSONArray("placements"), placements);
    }

    /**
     * A null array adds nothing, so a missing JSON key leaves the list empty.
     */
    private static void addAll(JSONArray array, List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }

    /** Localized text for the key, or null. */
    public String getString(String key) {
        return strings.get(key);
    }

    /**
     * Fills the URL's macros: the given ones, then [APPID], [SESSIONID], [OSVERSION] and
     * [DEVICEMODEL]. Values are URL-encoded.
     */
    public String replaceMacros(String url, HashMap<String, Object> macros, SdkManager manager, int sdkInt, String model) {
        // Works on a copy, so the caller's map is left unchanged. The fixed macros are put after
        // the caller's, so they win when a key is the same.
        HashMap<String, Object> all = new HashMap<>(macros);
        all.put("[APPID]", appId);
        // With no manager the session id is null, and the loop below replaces the macro with an
        // empty string.
        all.put("[SESSIONID]", manager != null ? manager.getSession().getSessionId() : null);
        // Stored boxed and turned into text by String.valueOf, for example 30 becomes "30".
        all.put("[OSVERSION]", sdkInt);
        all.put("[DEVICEMODEL]", model);
        for (Map.Entry<String, Object> macro : all.entrySet()) {
            // Uri.encode also encodes '[' and ']', so a filled-in value can never form a macro
            // that a later entry would replace. The HashMap's iteration order therefore does not
            // change the result. String.replace replaces every occurrence of the macro.
            url = url.replace(macro.getKey(), macro.getValue() == null ? "" : Uri.encode(String.valueOf(macro.getValue())));
        }
        return url;
    }

    public String getRewardNameMacro() {
        return rewardNameMacro;
    }

    public String getRewardAmountMacro() {
        return rewardAmountMacro;
    }

    /** Whether links of this scheme open in the SDK's web page rather than the browser. */
    public boolean isWebViewScheme(String scheme) {
        // Only the argument is lowercased, so an entry stored as "HTTPS" never matches; "HTTPS"
        // given here matches an entry "https".
        return scheme != null && webViewSchemes.contains(scheme.toLowerCase());
    }

    public String getAppId() {
        return appId;
    }

    /** Seconds before the player's controls hide; 0 when unset. */
    public int getControlsDelay() {
        return controlsDelay;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getLandingKey() {
        return landingKey;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    /**
     * Returns the list itself rather than a copy, so a caller's changes show in later reads.
     */
    public List<String> getPlacements() {
        return placements;
    }
}
