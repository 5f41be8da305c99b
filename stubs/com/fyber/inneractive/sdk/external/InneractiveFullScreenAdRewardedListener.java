// Stand-in for the closed Fyber / DT Exchange SDK: rewarded callback.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
}
