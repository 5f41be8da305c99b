/*
 * Builds a cacheable GET request for the SDK configuration with no header class. Results go to the
 * listener through the response listener of the base class.
 */
package p.haeg.mediation;

/**
 * Gets the SDK configuration document ("sdk_c.json") from the SDK's API.
 */
public class ApiRequest extends ConfigRequestCallbackBase<Object> {
    public ApiRequest(AdPayload adPayload, Class<Object> t, TaskResultCallback<Object> listener) {
        super(adPayload, t, listener);
    }

    @Override
    public NetworkRequest<Object> getParser() {
        // Only "https:" is put in front, and nothing is put between the two parts, so apiUrl must
        // start with "//" and end with "/".
        return new NetworkRequest<>(HttpMethod.GET, "https:"
                + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("apiUrl", "//gw.shieldline.example/api/")
                + SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getStringOr("configEndpoint", "sdkconfig"),
                createResponseListener());
    }

    @Override
    public Class<Object> getHeaders() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
