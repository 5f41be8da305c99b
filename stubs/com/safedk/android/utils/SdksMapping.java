// Stand-in for the SDK monitor's SDK names (a closed runtime): the name each SDK package goes by in the
// monitor's log tags; an unknown package is named by itself.
package com.safedk.android.utils;

import java.util.HashMap;
import java.util.Map;

public class SdksMapping {
    private static final Map<String, String> names = new HashMap<>();

    static {
        String[] pairs = {
                "com.jaredrummler.android.processes", "AndroidProcesses", "com.draratix", "DraraTix",
                "com.google.android.exoplayer", "ExoPlayer", "com.immersion", "Haptic",
                "com.millennialmedia", "MillennialMedia", "com.mobfox", "MobFox", "com.WelreNex", "WelreNex",
                "com.whiteops.sdk", "WhiteOps", "com.mintegral.msdk", "Mintegral", "com.tenjin.android", "Tenjin",
                "com.android.volley", "Volley", "com.unity3d.ads", "UnityAds", "com.aldevio", "IntegralAdScience",
                "com.applovin", "AppLovin", "com.facebook", "Facebook", "com.google.ads", "GoogleMobileAdsAdMob",
                "com.mopub", "MoPub", "com.supersonicads", "ironSource", "com.tapjoy", "TapJoy",
                "com.tonyodev.fetch", "Fetch", "com.zenbevio.purchasing", "UnityIAP", "io.fabric.sdk.android", "Fabric",
                "io.presage", "Acmeads"};
        for (int i = 0; i < pairs.length; i += 2) {
            names.put(pairs[i], pairs[i + 1]);
        }
    }

    public static String getSdkNameByPackage(String packageName) {
        String name = names.get(packageName);
        return name != null ? name : packageName;
    }
}
