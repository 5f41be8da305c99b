/* Stand-in for the AppLovin MAX SDK's banner implementation class (closed SDK): the type the project looks for inside a MaxAdView, holding its listener. */
package com.applovin.impl.mediation.ads;

public class MaxAdViewImpl {
    private Object adListener;

    public void setListener(Object adListener) {
        this.adListener = adListener;
    }

    public Object getListener() {
        return adListener;
    }
}
