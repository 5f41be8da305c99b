/*
 * Posts the ad unit's JSON to the init endpoint and reports the parsed AdRequestTarget, or a
 * failure, to adListener. Both parts of the URL come from the blocklist config holder, with
 * defaults for each. A failure is also sent to ErrorReporter together with the session length and
 * the server's code and message.
 */
package p.haeg.mediation;

/**
 * Sends the init request to the configured API endpoint
 */
public class InitRequest extends AdLoaderBase<AdRequestTarget> {

    public InitRequest(AdPayload requestBody, Class<AdRequestTarget> t, TaskResultCallback<AdRequestTarget> listener) {
        super(requestBody, t, listener);
    }

    @Override
    public NetworkRequest<AdRequestTarget> getParser() {
        SdkConfigHolder sdkConfigHolder = SdkConfigHolder.INSTANCE;
        return new NetworkRequest<>(HttpMethod.POST, "https:" +
                sdkConfigHolder.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.shieldline.example/api/")
                + sdkConfigHolder.getBlockListConfigHolder().getStringOr("initEndpoint", "init"),
                adUnit.toJson(), new ResponseCallback<AdRequestTarget>(
        ) {
            @Override
            public void onResult(String message, String code, AdRequestTarget data) {
                if (adListener != null) {
                    adListener.onResult(TaskResult.SUCCESS, message, data);
                }
            }

            @Override
            public void onError(String message, int code, String errorMessage) {
                // Reported before the listener is told, and it carries the ad unit for context.
                ErrorReporter.report(ErrorType.REQUEST_FAILED,
                        "Impression Failed, " + " Session duration in seconds: " + AppInfo.INSTANCE.getSessionDurationSeconds()
                                + " Code: " + code + " Message: " + errorMessage, adUnit);
                if (adListener != null) {
                    // Failure carries neither message nor data, so the listener learns nothing
                    // beyond FAILURE.
                    adListener.onResult(TaskResult.FAILURE, null, null);
                }
            }
        }
        );
    }

    @Override
    public Class<AdRequestTarget> getHeaders() {
        // Tells the request which type to parse the response body into.
        return AdRequestTarget.class;
    }

    @Override
    public boolean isCacheable() {
        // Each init result is marked not cacheable.
        return false;
    }

}
