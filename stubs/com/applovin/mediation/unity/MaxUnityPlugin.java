/* Stand-in for the AppLovin MAX Unity plugin (closed): the private fields the project reads by reflection. */
package com.applovin.mediation.unity;

import com.applovin.sdk.AppLovinSdk;

public class MaxUnityPlugin {
    private static MaxUnityAdManager sAdManager;
    private static AppLovinSdk sSdk;

    /** What the plugin does when the engine starts it: make the SDK and the ad manager. */
    public static void initialize(AppLovinSdk sdk) {
        sSdk = sdk;
        sAdManager = new MaxUnityAdManager();
    }
}
