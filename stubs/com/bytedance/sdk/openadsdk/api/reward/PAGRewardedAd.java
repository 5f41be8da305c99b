// Stand-in for the Pangle SDK (closed ad SDK): a loaded rewarded ad.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedAd {
}
