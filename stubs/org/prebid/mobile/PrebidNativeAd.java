// Stand-in for the Prebid Mobile SDK (AAR only): a native ad and its assets.
package org.prebid.mobile;

import java.util.ArrayList;

public class PrebidNativeAd {
    private final String title;
    private final String description;
    private final String sponsoredBy;
    private final String callToAction;
    private final String iconUrl;
    private final String imageUrl;
    private final ArrayList<NativeImage> images = new ArrayList<>();

    public PrebidNativeAd(String title, String description, String sponsoredBy, String callToAction, String iconUrl,
                          String imageUrl) {
        this.title = title;
        this.description = description;
        this.sponsoredBy = sponsoredBy;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSponsoredBy() {
        return sponsoredBy;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<NativeImage> getImages() {
        return images;
    }
}
