// Stand-in for the Google Mobile Ads SDK (closed SDK): one mediation adapter's answer in a response.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdapterResponseInfo {
    private final String adapterClassName;
    private final AdError adError;
    private final Bundle credentials;

    public AdapterResponseInfo(String adapterClassName, AdError adError, Bundle credentials) {
        this.adapterClassName = adapterClassName;
        this.adError = adError;
        this.credentials = credentials != null ? credentials : new Bundle();
    }

    /** The keys (zone, placement or spot id) that the adapter was given for the network. */
    public Bundle getCredentials() {
        return credentials;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public AdError getAdError() {
        return adError;
    }
}
