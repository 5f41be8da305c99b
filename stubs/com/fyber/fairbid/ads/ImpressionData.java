// Stand-in for the closed Fyber FairBid SDK: an impression's data.
package com.fyber.fairbid.ads;

public class ImpressionData {
}
