/*
 * A mediation's config entry; an unset depth md reads as 0.
 */
package com.mibefen.sdk.configuration.model.mediations;

public class RefConfigMediationDetails {
    public Integer md;

    public RefConfigMediationDetails() {
    }

    public Integer getMd() { return md == null ? 0 : md; }
}
