/*
 * Holds an ad instance together with its adapter contract in two final fields, readable directly
 * or through getters.
 */
package p.haeg.mediation;

public class AdPair {

    public final JsonEncoder adInstance;
    public final AdAdapterContract config;

    public AdPair(JsonEncoder adInstance, AdAdapterContract config) {
        this.adInstance = adInstance;
        this.config = config;
    }

    public JsonEncoder getAdInstance() {
        return adInstance;
    }

    public AdAdapterContract getConfig() {
        return config;
    }
}
