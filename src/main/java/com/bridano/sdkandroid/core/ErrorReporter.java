package com.bridano.sdkandroid.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends error and page-view reports to the ad server's /report.
 */
public final class ErrorReporter {

    public enum Type { ERROR, VIEWLANDING }

    public enum Severity { Error }

    private ErrorReporter() {
    }

    /**
     * @param key      the settings' key the report is filed under
     * @param message  such as "1505 : Player error"; null for a page view
     * @param detail   where and with what it happened
     * @param reportId id of the session that reports
     */
    public static void report(Type type, Severity severity, String key, String message, String detail, String reportId) {
        DevLog.log(false, "ErrorReporter", type + " " + key + " " + message + " " + detail, DevLog.Level.LOG_DEV);
        String server = SdkContext.getContext().getServerUrl();
        if (server == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("type", type)
                    .put("severity", severity)
                    .put("key", key)
                    .put("message", message)
                    .put("detail", detail)
                    .put("id", reportId)
                    .put("appId", SdkContext.getContext().getAppId());
            AdEventTracker.send(server + "/report", body.toString());
        } catch (JSONException e) {
            DevLog.log(false, "ErrorReporter", e.toString(), DevLog.Level.LOG_ERROR);
        }
    }
}
