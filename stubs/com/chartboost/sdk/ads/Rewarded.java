// Stand-in for the closed Chartboost SDK: a rewarded ad at its location; the served ad's response is set when it loads.
package com.chartboost.sdk.ads;

public class Rewarded implements Ad {
    final String location;
    String response;

    public Rewarded(String location) {
        this.location = location;
    }

    /** Loads the served ad's response into the ad. */
    public void setServed(String response) {
        this.response = response;
    }
}
