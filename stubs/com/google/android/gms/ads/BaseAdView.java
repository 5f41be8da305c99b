// Stand-in for the Google Mobile Ads SDK's banner view base (closed SDK, not on Maven Central): keeps the
// ad size, unit id, listener and request it is given and measures to the ad size; it fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BaseAdView extends ViewGroup {
    /** The view's ad state; the subclasses read the video controller and options from it. */
    protected final AdState zzut = new AdState();
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest pendingRequest;

    public BaseAdView(Context context, int type) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyle, int type) {
        super(context, attrs, defStyle);
    }

    public void destroy() {
        pendingRequest = null;
        adListener = null;
        removeAllViews();
    }

    private ResponseInfo responseInfo;

    /** The response that served the view's ad; set when an ad is served into the view. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo info) {
        responseInfo = info;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No mediation adapter ever serves this view's ad. */
    public String getMediationAdapterClassName() {
        return null;
    }

    /** A request stays pending: there is no ad server to answer it. */
    public boolean isLoading() {
        return pendingRequest != null;
    }

    public void loadAd(AdRequest adRequest) {
        pendingRequest = adRequest;
    }

    /** Nothing refreshes, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = adSize == null ? 0 : adSize.getWidthInPixels(getContext());
        int height = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    /** The video controller and options of the view's ad. */
    public static final class AdState {
        private final VideoController videoController = new VideoController();
        private VideoOptions videoOptions;

        public VideoController getVideoController() {
            return videoController;
        }

        public VideoOptions getVideoOptions() {
            return videoOptions;
        }

        public void setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
        }
    }
}
