// Stand-in for the closed Fyber FairBid SDK: a banner error.
package com.fyber.fairbid.ads.banner;

public class BannerError {
}
