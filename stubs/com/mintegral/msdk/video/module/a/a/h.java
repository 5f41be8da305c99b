// Stand-in for the Mintegral SDK's playable listener (closed SDK): forwards the playable page's events.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.a.a_2;

public class h extends i {
    public h(CampaignEx campaign, com.mintegral.msdk.videocommon.download.a task, com.mintegral.msdk.videocommon.b.c reward,
             String unitId, a_2 listener) {
        super(listener);
    }
}
