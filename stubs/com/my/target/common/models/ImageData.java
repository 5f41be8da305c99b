// Stand-in for the myTarget SDK (closed ad SDK): an image of an ad.
package com.my.target.common.models;

public class ImageData {
    private final String url;

    public ImageData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
