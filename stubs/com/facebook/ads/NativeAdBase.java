// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): a native ad's assets,
// held as plain values that the app (or a test) sets.
package com.facebook.ads;

public class NativeAdBase implements Ad {
    /**
     * An image carries only its URL in this stub; the SDK's image also reports its width and
     * height.
     */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String placementId;
    public Image adIcon, adChoicesIcon, adCoverImage;
    public String advertiserName, adBodyText, adUntrimmedBodyText, adCallToAction, adHeadline;
    public String adChoicesImageUrl, adChoicesLinkUrl, adChoicesText, adLinkDescription, adSocialContext;
    public String adTranslation, promotedTranslation, sponsoredTranslation;
    public Double adStarRating;

    /**
     * The SDK's constructor also takes a Context; this stub's takes only the placement ID.
     */
    public NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public Image getAdIcon() { return adIcon; }
    public String getAdvertiserName() { return advertiserName; }
    public String getAdBodyText() { return adBodyText; }
    public String getAdUntrimmedBodyText() { return adUntrimmedBodyText; }
    public String getAdCallToAction() { return adCallToAction; }
    public String getAdHeadline() { return adHeadline; }
    public Double getAdStarRating() { return adStarRating; }
    public Image getAdChoicesIcon() { return adChoicesIcon; }
    public String getAdChoicesImageUrl() { return adChoicesImageUrl; }
    public String getAdChoicesLinkUrl() { return adChoicesLinkUrl; }
    public String getAdChoicesText() { return adChoicesText; }
    public Image getAdCoverImage() { return adCoverImage; }
    public String getAdLinkDescription() { return adLinkDescription; }
    public String getAdSocialContext() { return adSocialContext; }
    public String getAdTranslation() { return adTranslation; }
    public String getPromotedTranslation() { return promotedTranslation; }
    public String getSponsoredTranslation() { return sponsoredTranslation; }
}
