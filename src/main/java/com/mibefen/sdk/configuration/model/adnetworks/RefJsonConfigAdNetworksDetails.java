package com.mibefen.sdk.configuration.model.adnetworks;

/**
 * A remote spec for extracting a JSON payload (entry key "me", keys to keep, depth).
 */
public class RefJsonConfigAdNetworksDetails extends RefGenericConfigAdNetworksDetails {
    public RefJsonConfigAdNetworksDetails() {
    }
}
