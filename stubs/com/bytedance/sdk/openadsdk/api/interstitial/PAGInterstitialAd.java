// Stand-in for the Pangle SDK (closed ad SDK): a loaded interstitial ad.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialAd {
}
