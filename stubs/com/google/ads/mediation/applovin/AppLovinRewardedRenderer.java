// Stand-in for the closed AdMob mediation adapter for AppLovin: its rewarded renderer.
package com.google.ads.mediation.applovin;

public class AppLovinRewardedRenderer {
}
