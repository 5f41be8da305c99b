// Stand-in for the DraraTix SDK's VAST view controller (closed SDK): its loading view and load-error hook.
package com.draratix.android.sdk.activity;

import android.view.View;

import com.draratix.android.sdk.utility.DraraTixLog;

public class DraraTixVastViewController {
    View loadingView;

    public DraraTixVastViewController(View loadingView) {
        this.loadingView = loadingView;
    }

    void onLoadError() {
        DraraTixLog.d("VAST load failed");
    }
}
