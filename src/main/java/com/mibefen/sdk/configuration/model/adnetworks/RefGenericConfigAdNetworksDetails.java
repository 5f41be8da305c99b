package com.mibefen.sdk.configuration.model.adnetworks;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.List;

/**
 * A remote lookup spec: where to search an ad object (key, max depth per markup kind, JSON path).
 */
public class RefGenericConfigAdNetworksDetails {
    public String key;
    public Integer md;
    public Integer vastMD;
    public Integer jsonMD;
    public Integer ml;
    public String me;
    public List<String> keys;
    public String value;

    public RefGenericConfigAdNetworksDetails() {
    }

    public String getKey() { return key; }

    public Integer getMd() { return md == null ? 0 : md; }

    public Integer getVastMD() { return vastMD == null ? getMd() : vastMD; }

    public Integer getJsonMD() { return jsonMD == null ? getMd() : jsonMD; }

    public Integer getMl() { return ml == null ? 0 : ml; }

    public String getMe() { return me; }

    public List<String> getKeys() { return keys; }

    public String getValue() { return value; }

    /** The depth to search for the network and format; the configured depth for all. */
    public Integer getActualMd(AdSdk adSdk, AdFormat adFormat) {
        return getMd();
    }
}
