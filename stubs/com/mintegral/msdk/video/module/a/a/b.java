// Stand-in for the Mintegral SDK's end card listener without a template page (closed SDK): forwards the events.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.video.module.a.a_2;

public class b extends i {
    public b(MintegralVideoView videoView, MintegralContainerView containerView, CampaignEx campaign,
             com.mintegral.msdk.videocommon.b.c reward, com.mintegral.msdk.videocommon.download.a task, String unitId, a_2 listener) {
        super(listener);
    }
}
