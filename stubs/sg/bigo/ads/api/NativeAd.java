// Stand-in for the Bigo Ads SDK (closed ad SDK): a loaded native ad.
package sg.bigo.ads.api;

public class NativeAd {
    public enum CreativeType {
        IMAGE,
        VIDEO
    }

    private final String creativeId;
    private final String title;
    private final String description;
    private final String callToAction;
    private final String advertiser;
    private final String warning;
    private final boolean icon;
    private final CreativeType creativeType;
    private final VideoController videoController;

    public NativeAd(String creativeId, String title, String description, String callToAction, String advertiser,
                    String warning, boolean icon, CreativeType creativeType) {
        this.creativeId = creativeId;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.warning = warning;
        this.icon = icon;
        this.creativeType = creativeType;
        this.videoController = creativeType == CreativeType.VIDEO ? new VideoController() : null;
    }

    public String getCreativeId() {
        return creativeId;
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

    public String getAdvertiser() {
        return advertiser;
    }

    public String getWarning() {
        return warning;
    }

    public boolean hasIcon() {
        return icon;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
