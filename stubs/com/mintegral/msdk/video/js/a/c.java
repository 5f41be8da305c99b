// Stand-in for the Mintegral SDK's JS module factory (closed SDK): the modules that the template page talks to.
package com.mintegral.msdk.video.js.a;

import android.app.Activity;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;
import com.mintegral.msdk.video.js.b.b;
import com.mintegral.msdk.video.js.d;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;

public class c {
    private final b common = new b();
    private final MintegralVideoView videoView;
    private final MintegralContainerView containerView;

    public c(Activity activity, WindVaneWebView webView, MintegralVideoView videoView, MintegralContainerView containerView, CampaignEx campaign) {
        this.videoView = videoView;
        this.containerView = containerView;
    }

    public b getJSCommon() {
        return common;
    }

    public MintegralVideoView getJSVideoModule() {
        return videoView;
    }

    public d getJSContainerModule() {
        return containerView;
    }
}
