// Stand-in for the Mintegral SDK's player activity base (closed SDK): checks the intent, lays out the player,
// finds its views and loads the video; a subclass supplies each step.
package com.mintegral.msdk.video.js.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.h;
import com.mintegral.msdk.base.utils.q;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.video.js.a.c;
import com.mintegral.msdk.video.js.b.b;
import com.mintegral.msdk.video.js.d;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;

public abstract class VideoWebViewActivity extends Activity {
    private static final long JSBRIDGE_CONNECT_TIMEOUT_MS = 5000;
    protected boolean mIsIV;
    protected WindVaneWebView windVaneWebView;
    protected MintegralVideoView mintegralVideoView;
    protected MintegralContainerView mintegralContainerView;
    protected c jsFactory;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Runnable jsbridgeConnectTimeout = () -> defaultLoad(0, "jsbridge connect timeout");
    protected Runnable receiveRunnable = this::receiveSuccess;
    private com.mintegral.msdk.reward.c.d errorListener;
    private boolean loadSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkEnv(getIntent())) {
            defaultLoad(0, "campaign or reward is missing");
            return;
        }
        setContentView(getLayoutID());
        windVaneWebView = findWindVaneWebView();
        mintegralVideoView = findMintegralVideoView();
        mintegralContainerView = findMintegralContainerView();
        if (mintegralVideoView == null || mintegralContainerView == null || !initViews()) {
            errorListener.a("player views are missing");
            finish();
            return;
        }
        loadSuccess = true;
        loadVideoData();
    }

    public abstract boolean checkEnv(Intent intent);

    /** Loads the module data and waits for the template page's bridge to connect. */
    protected void loadVideoData() {
        mHandler.postDelayed(jsbridgeConnectTimeout, JSBRIDGE_CONNECT_TIMEOUT_MS);
        loadModuleDatas();
    }

    public abstract void loadModuleDatas();

    public void receiveSuccess() {
        h.a("VideoWebViewActivity", "template bridge connected");
    }

    public void defaultLoad(int errorCode, String errorMsg) {
        h.a("VideoWebViewActivity", "default load " + errorCode + ": " + errorMsg);
    }

    public abstract a getH5Templete();

    public abstract int getLayoutID();

    public int findLayout(String name) {
        return q.a(this, name, "layout");
    }

    public int findID(String name) {
        return q.a(this, name, "id");
    }

    public abstract WindVaneWebView findWindVaneWebView();

    public abstract MintegralVideoView findMintegralVideoView();

    public abstract MintegralContainerView findMintegralContainerView();

    public abstract boolean initViews();

    public abstract CampaignEx getCampaignEx();

    public abstract boolean canBackPress();

    public void registerJsFactory(c factory) {
        this.jsFactory = factory;
    }

    public void registerErrorListener(com.mintegral.msdk.reward.c.d listener) {
        this.errorListener = listener;
    }

    public b getJSCommon() {
        return jsFactory.getJSCommon();
    }

    public MintegralVideoView getJSVideoModule() {
        return jsFactory.getJSVideoModule();
    }

    public d getJSContainerModule() {
        return jsFactory.getJSContainerModule();
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    /** An H5 template of the player. */
    public static class a {
    }
}
