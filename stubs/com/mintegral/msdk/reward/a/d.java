// Stand-in for the Mintegral SDK's rewarded-video controller (closed SDK): what a show tells the publisher.
package com.mintegral.msdk.reward.a;

import com.mintegral.msdk.videocommon.b.c;

public interface d {
    /** The ad was shown. */
    void a();

    /** The show failed. */
    void a(String error);

    /** The ad was clicked. */
    void b(String unitId);

    /** The ad was closed, with or without its reward. */
    void a(boolean rewarded, c rewardInfo);
}
