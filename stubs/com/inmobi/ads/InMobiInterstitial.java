// Stand-in for the closed InMobi SDK: an interstitial (or rewarded) ad.
package com.inmobi.ads;

public class InMobiInterstitial {
}
