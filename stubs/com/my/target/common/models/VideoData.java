// Stand-in for the myTarget SDK (closed ad SDK): a video of an ad.
package com.my.target.common.models;

public class VideoData {
    private final String url;

    public VideoData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
