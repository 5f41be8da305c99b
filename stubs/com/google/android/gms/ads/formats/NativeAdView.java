// Stand-in for the Google Mobile Ads SDK's native ad view base (closed SDK): registers asset views by key.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NativeAdView extends FrameLayout {
    private final Map<String, View> assetViews = new HashMap<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /** Registers the asset view under its key. */
    protected void zza(String key, View view) {
        assetViews.put(key, view);
    }

    /** The asset view registered under the key, or null. */
    protected View zzp(String key) {
        return assetViews.get(key);
    }
}
