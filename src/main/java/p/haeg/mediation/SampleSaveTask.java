/*
 * Posts a report for an ad payload to the configured report endpoint, with three flags folded into
 * the JSON body, and passes success or failure to the task listener. Failures are logged, and a
 * 413 response also queues a separate debug report when debug logging is on. Results are never
 * cached.
 */
package p.haeg.mediation;

import java.net.HttpURLConnection;

public class SampleSaveTask extends AdLoaderBase<AdRequestTarget> {

    /**
     * These flags are written into the request body and into the failure log.
     */
    public final boolean isSample;
    public final boolean isBlock;
    public final boolean isHtmlRequest;

    public SampleSaveTask(boolean isSample, boolean isBlock, boolean isHtmlRequest, AdPayload adUnit, Class<AdRequestTarget> headers, TaskResultCallback<AdRequestTarget> listener) {
        super(adUnit, headers, listener);
        this.isSample = isSample;
        this.isBlock = isBlock;
        this.isHtmlRequest = isHtmlRequest;

    }

    @Override
    public Class<AdRequestTarget> getHeaders() {
        // Reports AdRequestTarget as the header type whatever class the constructor received.
        return AdRequestTarget.class;
    }

    @Override
    public NetworkRequest<AdRequestTarget> getParser() {

        // The URL is https: followed by the configured apiUrl and reportEndpoint. apiUrl starts
        // with // so the parts join into an absolute URL, and each part falls back to a default of
        // that shape when unset.
        NetworkRequest<AdRequestTarget> task = new NetworkRequest<>(HttpMethod.POST, "https:" + SdkConfigHolder.INSTANCE.getSdkConfigHolder().getStringOr("apiUrl", "//gw.service.example/api/") + SdkConfigHolder.INSTANCE.getSdkConfigHolder().getStringOr("reportEndpoint", "report"),
                adUnit.buildJsonWithFlags(isSample, isBlock, isHtmlRequest), new ResponseCallback<AdRequestTarget>() {
            @Override
            public void onResult(String message, String textBody, AdRequestTarget result) {
                // Success passes on the message and the parsed result.
                if (adListener != null) {
                    adListener.onResult(TaskResult.SUCCESS, message, result);
                }

            }

            @Override
            public void onError(String message, int code, String body) {

                // Each failure is logged with the three flags, the session length in seconds, the
                // status code and the response body.
                DebugLogger.log(ErrorType.REQUEST_FAILED, "Report Failed, Is Sample: " + isSample + " Is Block: " + isBlock + " is Html Request: " + isHtmlRequest + " Session duration in seconds: " + AppInfo.INSTANCE.getSessionDurationSeconds() + " Code: " + code + " Message: " + body, adUnit);

                // A rejected oversized report raises a separate debug report.
                if (code == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                    reportEntityTooLarge();
                }

                if (adListener != null) {
                    // Failure passes no message or result, so the listener sees only the FAILURE
                    // status.
                    adListener.onResult(TaskResult.FAILURE, null, null);
                }
            }
        });

        return task;
    }

    public final void reportEntityTooLarge() {
        // The extra report is sent only when debug-level logging is enabled.
        if (!DebugLogger.isEnabled(ErrorType.DEBUG)) return;

        // Debug report for a request rejected as too large
        AdPayload errorAdUnit = new AdPayload("", null);
        errorAdUnit.setTag("entity_too_large");
        errorAdUnit.setData("entity_too_large");
        errorAdUnit.setAdType(ErrorType.DEBUG);

        // Identity fields are copied from the original payload when there is one; otherwise the
        // report carries only the marker.
        if (adUnit != null) {
            errorAdUnit.setCid(adUnit.cid);
            errorAdUnit.setMediatorSdkField(adUnit.getAdSdk());
            errorAdUnit.setMediatorSdk(adUnit.getMediatorSdk());
            errorAdUnit.setAdFormat(adUnit.getAdFormatField());
            errorAdUnit.setAdFormatSecondary(adUnit.getAdFormat());
            errorAdUnit.setAdfc(adUnit.getAdfc());
        }

        // The debug report's result is ignored, so its own failure triggers nothing further.
        DebugReportTask reportEvent = new DebugReportTask(errorAdUnit, AdRequestTarget.class, (taskResult, textBody, result) -> {
        });
        // Submitted through the shared queue rather than run here.
        ApiRequestQueue.getInstance().submit(reportEvent);
    }


    @Override
    public boolean isCacheable() {
        return false;
    }

}
