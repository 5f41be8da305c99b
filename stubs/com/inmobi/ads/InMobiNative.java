// Stand-in for the closed InMobi SDK: a native ad, its assets as plain values.
package com.inmobi.ads;

public class InMobiNative {
    public String adTitle, adDescription, adCtaText, adIconUrl, adLandingPageUrl;

    public String getAdTitle() { return adTitle; }
    public String getAdDescription() { return adDescription; }
    public String getAdCtaText() { return adCtaText; }
    public String getAdIconUrl() { return adIconUrl; }
    public String getAdLandingPageUrl() { return adLandingPageUrl; }
}
