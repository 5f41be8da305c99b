// Stand-in for the Pangle SDK (closed ad SDK): a native ad's data and its media type.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAdData {
    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage,
        PAGNativeMediaTypeVideo
    }

    private final PAGNativeMediaType mediaType;

    public PAGNativeAdData(PAGNativeMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public PAGNativeMediaType getMediaType() {
        return mediaType;
    }
}
