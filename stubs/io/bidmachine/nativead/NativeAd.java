// Stand-in for the BidMachine SDK (closed ad SDK): a native ad and its assets.
package io.bidmachine.nativead;

import io.bidmachine.BidMachineAd;

public class NativeAd extends BidMachineAd<NativeAd, Object, Object, Object, Object, Object> {
    public static class Image {
        private final String remoteUrl;

        public Image(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }
    }

    private final String title;
    private final String description;
    private final String callToAction;
    private final Image icon;
    private final Image mainImage;
    private final boolean video;

    public NativeAd(String title, String description, String callToAction, Image icon, Image mainImage, boolean video) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.icon = icon;
        this.mainImage = mainImage;
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getMainImage() {
        return mainImage;
    }

    public boolean hasVideo() {
        return video;
    }
}
