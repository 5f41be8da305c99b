// Stand-in for the Yandex Mobile Ads SDK (closed ad SDK): the server's answer for one ad, kept as it came.
package com.monetization.ads.base;

public class AdResponse {
    private final String adUnitId;
    private final String responseBody;

    public AdResponse(String adUnitId, String responseBody) {
        this.adUnitId = adUnitId;
        this.responseBody = responseBody;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
