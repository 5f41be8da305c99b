// Stand-in for the Prebid Mobile SDK (AAR only): an image of a native ad.
package org.prebid.mobile;

public class NativeImage {
    private final String url;

    public NativeImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
