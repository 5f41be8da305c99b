// Stand-in for the Google Mobile Ads SDK's native ad (closed SDK): its assets as plain values.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import com.google.android.gms.ads.ResponseInfo;

import java.util.List;

public class NativeAd {
    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * In this stub the assets are public fields that are set directly. The SDK's NativeAd is
     * abstract and exposes them only through getters.
     */
    public ResponseInfo responseInfo;
    public Image icon;
    public List<Image> images;
    public String advertiser, body, callToAction, headline, price, store;
    public Double starRating;

    public ResponseInfo getResponseInfo() { return responseInfo; }
    public Image getIcon() { return icon; }
    public List<Image> getImages() { return images; }
    public String getAdvertiser() { return advertiser; }
    public String getBody() { return body; }
    public String getCallToAction() { return callToAction; }
    public String getHeadline() { return headline; }
    public String getPrice() { return price; }
    public Double getStarRating() { return starRating; }
    public String getStore() { return store; }
}
