// Stand-in for the Pangle SDK (closed ad SDK): the rewarded ad interaction listener.
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
