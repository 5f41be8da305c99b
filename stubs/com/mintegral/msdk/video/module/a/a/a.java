// Stand-in for the Mintegral SDK's default end card listener (closed SDK): closes the player on the end card's
// close event (104).
package com.mintegral.msdk.video.module.a.a;

import android.app.Activity;

import com.mintegral.msdk.base.entity.CampaignEx;

public class a extends f {
    private final Activity activity;

    public a(Activity activity, CampaignEx campaign) {
        this.activity = activity;
    }

    @Override
    public void a(int event, Object data) {
        if (event == 104) {
            activity.finish();
        }
    }
}
