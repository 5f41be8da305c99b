/*
 * Builds the GET request for a per-key blocklist config and turns its outcome into a TaskResult
 * for the callback. getParser puts the API key into siteHost just before it builds the URL. A
 * success passes the parsed data through. A failure is logged first, and then reported with the
 * error code in the message. A 403 is the one code that asks callers to stop.
 */
package p.haeg.mediation;

import android.text.TextUtils;

/**
 * Request for the blocklist config of a site host
 */
public class BlocklistConfigRequest extends ConfigRequestCallbackBase<Object> {

    /**
     * Path segment of the config URL. getParser overwrites it with the API key, so the
     * constructor's value stays only while the key is null or empty.
     */
    public String siteHost;

    public BlocklistConfigRequest(String siteHost, AdPayload adPayload, Class<Object> t, TaskResultCallback<Object> listener) {
        super(adPayload, t, listener);
        setHost(siteHost);
    }

    /**
     * Set the site host
     */
    public void setHost(String siteHost) {
        // Null or empty values are ignored and the previous host is kept. For example, host "a"
        // with an empty key still gives ".../a/config.json".
        if (siteHost != null && !TextUtils.isEmpty(siteHost)) {
            this.siteHost = siteHost;
        }
    }

    @Override
    public NetworkRequest<Object> getParser() {
        // The key is read when the request is made: the store may be built before the SDK starts.
        setHost(AppInfo.INSTANCE.getApiKey());
        return new NetworkRequest<>(HttpMethod.GET, "https://rumcdn.shieldline.example/" + siteHost + "/config.json", new ResponseCallback<Object>(
        ) {
            @Override
            public void onResult(String message, String code, Object data) {
                if (getCallback() != null) {
                    getCallback().onResult(TaskResult.SUCCESS, message, data);
                }
            }

            @Override
            public void onError(String message, int code, String errorMessage) {
                logConfigFailure("Blocklist", "ge_bl_exist", code, errorMessage);
                TaskResult result = TaskResult.FAILURE;
                // 403 is the only code that becomes FAILURE_AND_STOP. Every other code stays
                // FAILURE, which lets the caller retry.
                if (code == 403) {
                    result = TaskResult.FAILURE_AND_STOP;
                    MibeFenLogger.logError("Warning: Shieldline SDK is Inactive OR Arrived at Impressions Quota");
                }
                if (getCallback() != null) {
                    // The data is null on every failure, and the message puts the code before the
                    // server's text.
                    getCallback().onResult(result, "\nError Code: " + code + ", message: " + errorMessage, null
                    );
                }
            }
        }
        );
    }

    @Override
    public Class<Object> getHeaders() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        // Marked cacheable, unlike the init request, which is not.
        return true;
    }
}
