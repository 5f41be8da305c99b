// Stand-in for the closed AdMob mediation adapter for AppLovin (com.google.ads.mediation).
package com.google.ads.mediation.applovin;

public class AppLovinMediationAdapter {
}
