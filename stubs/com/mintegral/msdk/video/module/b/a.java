// Stand-in for the Mintegral SDK's reporter (closed SDK): the SDK's report server is not rebuilt, so each report
// is written to Android's log under the tag "MintegralReport".
package com.mintegral.msdk.video.module.b;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.videocommon.b.c;

public class a {
    private static final String TAG = "MintegralReport";

    /** The mini card paused the video. */
    public static void f(Context context, CampaignEx campaign) {
        Log.i(TAG, "pause cid=" + campaign.getId());
    }

    /** The user earned the reward. */
    public static void a(CampaignEx campaign, c reward, String unitId, String userId) {
        Log.i(TAG, "reward " + reward + " unit_id=" + unitId + " user_id=" + userId + " cid=" + campaign.getId());
    }

    public static void a(String report, String unitId) {
        Log.i(TAG, report);
    }
}
