// Stand-in for the Google Mobile Ads SDK's custom-format native ad (closed SDK): named text and image assets.
package com.google.android.gms.ads.nativead;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeCustomFormatAd {
    public final Map<String, CharSequence> texts = new LinkedHashMap<>();
    public final Map<String, NativeAd.Image> images = new LinkedHashMap<>();

    public List<String> getAvailableAssetNames() {
        List<String> names = new ArrayList<>(texts.keySet());
        for (String name : images.keySet()) if (!names.contains(name)) names.add(name);
        return names;
    }

    public CharSequence getText(String assetName) {
        return texts.get(assetName);
    }

    public NativeAd.Image getImage(String assetName) {
        return images.get(assetName);
    }
}
