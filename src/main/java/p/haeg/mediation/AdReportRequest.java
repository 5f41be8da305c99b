/*
 * Defines a report request that POSTs the ad unit's JSON to a URL built from the block-list
 * configuration. Its response and errors are dropped, and it is marked not cacheable.
 */
package p.haeg.mediation;

public class AdReportRequest extends ConfigRequestCallbackBase<AdRequestTarget> {
    public AdReportRequest(AdPayload payload) {
        super(payload, AdRequestTarget.class, null);
    }

    @Override
    public NetworkRequest<AdRequestTarget> getParser() {
        // The URL is "https:" followed by apiUrl and then reportEndpoint, each replaced by its
        // default when absent. The parts are joined with no separator, so apiUrl must end with a
        // slash for the endpoint to form a path segment.
        return new NetworkRequest<>(
                HttpMethod.POST,
                "https:" +
                        SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.adreport.example/api/") +
                        SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("reportEndpoint", "report"),
                adUnit.toJson(),
                new ResponseCallback<AdRequestTarget>() {
                    // Both callbacks are empty, so neither a result nor an error has any effect.
                    @Override
                    public void onResult(
                            String id,
                            String message,
                            AdRequestTarget result
                    ) {

                    }

                    @Override
                    public void onError(
                            String id,
                            int errorType,
                            String message
                    ) {

                    }
                });
    }

    @Override
    public Class<AdRequestTarget> getHeaders() {
        return AdRequestTarget.class;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
