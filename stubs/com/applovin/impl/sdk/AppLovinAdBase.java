// Stand-in for the closed AppLovin SDK (com.applovin.impl.sdk): the base of a served AppLovin ad,
// holding the ad server's JSON response that served it.
package com.applovin.impl.sdk;

public class AppLovinAdBase {
    private final String adResponse;

    public AppLovinAdBase() {
        this(null);
    }

    public AppLovinAdBase(String adResponse) {
        this.adResponse = adResponse;
    }
}
