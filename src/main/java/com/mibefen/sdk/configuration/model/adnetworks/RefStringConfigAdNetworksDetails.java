package com.mibefen.sdk.configuration.model.adnetworks;

/**
 * A remote lookup spec for one string: field or key name, max depth, min length, regex.
 */
public class RefStringConfigAdNetworksDetails extends RefGenericConfigAdNetworksDetails {
    public String reg;
    public String rawCidRawData;

    public RefStringConfigAdNetworksDetails() {
    }

    public String getReg() { return reg; }

    public String getRawCidRawData() { return rawCidRawData; }
}
