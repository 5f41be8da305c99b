// Stand-in for the Mintegral SDK (closed ad SDK): the reward given when an ad closes.
package com.mbridge.msdk.out;

public class RewardInfo {
    private final boolean completed;

    public RewardInfo(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleteView() {
        return completed;
    }
}
