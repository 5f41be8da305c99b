/*
 * Posts statistics for the current ad unit to a backend endpoint and passes the outcome to the
 * listener. getParser builds the POST request: its URL comes from block-list configuration, its
 * body from adUnit.buildResponseJson(), and its callbacks map to SUCCESS or FAILURE results.
 * Responses are never cached.
 */
package p.haeg.mediation;

public class StatsRequest extends AdLoaderBase<AdRequestTarget> {

    public StatsRequest(AdPayload adRequest, Class<AdRequestTarget> output, TaskResultCallback<AdRequestTarget> listener) {
        super(adRequest, output, listener);
    }

    @Override
    public NetworkRequest<AdRequestTarget> getParser() {
        SdkConfigHolder configHolder = SdkConfigHolder.INSTANCE;
        // The URL is plain concatenation of "https:", apiUrl and statsEndpoint with no separators
        // added, so apiUrl must start with "//" and end with "/".
        String endPoint = new StringBuilder().append("https:")
                .append(configHolder.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.sdk-backend.example/api/"))
                .append(configHolder.getBlockListConfigHolder().getStringOr("statsEndpoint", "stats"))
                .toString();;
        return new NetworkRequest<>(
                HttpMethod.POST,
                endPoint,
                adUnit.buildResponseJson(),
                new ResponseCallback<AdRequestTarget>() {
                    @Override
                    public void onResult(String body, String newUrl, AdRequestTarget results) {
                        if (adListener != null) {
                            adListener.onResult(TaskResult.SUCCESS, body, results);
                        }
                    }
                    @Override
                    public void onError(String errorMessage, int responseCode, String body) {
                        // Error details are dropped, so the listener only sees FAILURE with a null
                        // body and null result.
                        if (adListener != null) {
                            adListener.onResult(TaskResult.FAILURE, null, null);
                        }
                    }
                });
    }

    @Override
    public Class<AdRequestTarget> getHeaders() {
        // Returns the result type class rather than any header values.
        return AdRequestTarget.class;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
