// Stand-in for the Pangle SDK (closed ad SDK): a loaded native ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import java.util.HashMap;
import java.util.Map;

public class PAGNativeAd {
    private final PAGNativeAdData nativeAdData;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    public PAGNativeAd(PAGNativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }
}
