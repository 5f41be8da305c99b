// Stand-in for the closed Chartboost SDK: an ad.
package com.chartboost.sdk.ads;

public interface Ad {
}
