/*
 * Builds a GET whose URL joins "https:" with an API base and a script path from the block-list
 * config, each with a built-in default when its key is missing. The reply goes to the listener
 * through createResponseListener.
 */
package p.haeg.mediation;

/**
 * Gets the wrapper script ("wrapper.js") injected in ad WebViews, from the SDK's API.
 */
public class PayloadFetcher extends ConfigRequestCallbackBase<Object> {
    public PayloadFetcher(AdPayload adPayload, Class<Object> t, TaskResultCallback<Object> listener) {
        super(adPayload, t, listener);
    }

    @Override
    public NetworkRequest<Object> getParser() {
        return new NetworkRequest<>(HttpMethod.GET, "https:"
                + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.shieldline.example/api/")
                + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("wrapperEndpoint", "wrapper.js"),
                createResponseListener());
    }

    @Override
    public Class<Object> getHeaders() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        // Marked cacheable, unlike the force-close report, which is not.
        return true;
    }
}
