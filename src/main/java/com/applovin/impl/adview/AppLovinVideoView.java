/*
 * A VideoView that sizes itself to the video's aspect ratio, with its public overrides gated on
 * whether the com.applovin SDK is enabled. setVideoSize stores the dimensions and their ratio,
 * fixes the surface size and requests a new layout. The following onMeasure call fits the largest
 * box of that ratio inside the measured bounds. While the SDK is disabled, size updates are
 * ignored and the view measures as 0x0.
 */
package com.applovin.impl.adview;

import android.content.Context;
import android.widget.VideoView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AppLovinVideoView extends VideoView implements cp {
    /**
     * These stay 0 until setVideoSizeInternal runs; a non-positive size makes onMeasureInternal
     * fall back to the default VideoView measurement.
     */
    private float aspectRatio = 0.0f;
    private int videoWidth = 0;
    private int videoHeight = 0;

    public AppLovinVideoView(Context context) {
        // Wrapping the context lets logging and timing start before the superclass constructor,
        // which gets null attributes and style 0.
        super(startMeasure(context), null, 0);
        StartTimeStats.getInstance().stopMeasure("Lcom/applovin/impl/adview/AppLovinVideoView;-><init>(Landroid/content/Context;)V");
    }

    // The view is constructed the same way whether or not the SDK is enabled.
    private static Context startMeasure(Context context) {
        Logger.d("AppLovin|SafeDK: Execution> Lcom/applovin/impl/adview/AppLovinVideoView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance();
        Logger.d("AppLovin|SafeDK: Execution> Lcom/applovin/impl/adview/AppLovinVideoView;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.applovin|Lcom/applovin/impl/adview/AppLovinVideoView;-><init>(Landroid/content/Context;)V");
        return context;
    }

    protected void onMeasureInternal(int i, int i2) {
        // The guard also keeps the aspect-ratio division below from using an unset ratio of 0.
        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            super.onMeasure(i, i2);
            return;
        }
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the video size only
        // for UNSPECIFIED.
        int defaultSize = getDefaultSize(this.videoWidth, i);
        int defaultSize2 = getDefaultSize(this.videoHeight, i2);
        // Example: a 1920x1080 video (ratio 1.777…) in 1080x1920 bounds gives height min(607,
        // 1920) = 607, then width min(1079, 1080) = 1079.
        int min = Math.min((int) (defaultSize / this.aspectRatio), defaultSize2);
        setMeasuredDimension(Math.min((int) (min * this.aspectRatio), defaultSize), min);
    }

    public void setVideoSizeInternal(int i, int i2) {
        this.videoWidth = i;
        this.videoHeight = i2;
        // The float cast avoids integer division, so 1920/1080 gives 1.777… rather than 1.
        this.aspectRatio = (float) this.videoWidth / this.videoHeight;
        // Exceptions from the surface holder or the layout request are swallowed, and the fields
        // above are already updated for the next measure.
        try {
            getHolder().setFixedSize(i, i2);
            requestLayout();
            invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int i, int i2) {
        Logger.d("AppLovin|SafeDK: Execution> Lcom/applovin/impl/adview/AppLovinVideoView;->onMeasure(II)V");
        if (DexBridge.isSDKEnabled("com.applovin")) {
            StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/impl/adview/AppLovinVideoView;->onMeasure(II)V");
            onMeasureInternal(i, i2);
            StartTimeStats.getInstance().stopMeasure("Lcom/applovin/impl/adview/AppLovinVideoView;->onMeasure(II)V");
            return;
        }
        super.onMeasure(i, i2);
        // The superclass still measures first, but the result is overridden so a disabled view
        // takes no space.
        setMeasuredDimension(0, 0);
    }

    @Override
    public void setVideoSize(int i, int i2) {
        Logger.d("AppLovin|SafeDK: Execution> Lcom/applovin/impl/adview/AppLovinVideoView;->setVideoSize(II)V");
        // While disabled the call does nothing, so an earlier size and ratio stay in effect.
        if (DexBridge.isSDKEnabled("com.applovin")) {
            StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/impl/adview/AppLovinVideoView;->setVideoSize(II)V");
            setVideoSizeInternal(i, i2);
            StartTimeStats.getInstance().stopMeasure("Lcom/applovin/impl/adview/AppLovinVideoView;->setVideoSize(II)V");
        }
    }
}
