// Stand-in for the Mintegral SDK's end card listener while a template page runs (closed SDK): forwards the events.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.a.a_2;

public class c extends i {
    public c(com.mintegral.msdk.video.js.a.c jsFactory, CampaignEx campaign, com.mintegral.msdk.videocommon.b.c reward,
             com.mintegral.msdk.videocommon.download.a task, String unitId, a_2 listener) {
        super(listener);
    }
}
