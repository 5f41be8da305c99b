/*
 * Each instance sends one POST. The URL joins "https:" with an API base and an event path from the
 * block-list config, and each falls back to a built-in default when its key is missing. The body
 * is the ad unit's force-close JSON.
 */
package p.haeg.mediation;

/**
 * Reports that a fullscreen ad was force-closed after its time limit (the limit goes with the ad's params).
 */
public class ParamsUpdateTask extends AdLoaderBase<AdRequestTarget> {
    /**
     * This limit is passed to buildForceCloseJson, so it ends up in the request body.
     */
    private final long timeout;

    public ParamsUpdateTask(long timeout, AdPayload params) {
        super(params, AdRequestTarget.class, null);
        this.timeout = timeout;
    }

    @Override
    public NetworkRequest<AdRequestTarget> getParser() {
        return new NetworkRequest<>(HttpMethod.POST,
                "https:" + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.events-api.example/api/")
                        + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("evEndpoint", "event"),
                adUnit.buildForceCloseJson(timeout), null);
    }

    @Override
    public Class<AdRequestTarget> getHeaders() {
        return AdRequestTarget.class;
    }

    @Override
    public boolean isCacheable() {
        // Unlike PayloadFetcher's script request, these reports are marked not cacheable.
        return false;
    }
}
