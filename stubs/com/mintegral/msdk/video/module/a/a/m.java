// Stand-in for the Mintegral SDK's video listener without a template page (closed SDK): forwards the events and,
// when the video ends (17), shows the campaign's end card.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.MintegralContainerView;
import com.mintegral.msdk.video.module.MintegralVideoView;
import com.mintegral.msdk.video.module.a.a_2;

public class m extends i {
    private final MintegralContainerView containerView;
    private final CampaignEx campaign;

    public m(MintegralVideoView videoView, MintegralContainerView containerView, CampaignEx campaign,
             com.mintegral.msdk.videocommon.b.c reward, com.mintegral.msdk.videocommon.download.a task, String unitId,
             int closeButtonType, int skipTime, a_2 listener) {
        super(listener);
        this.containerView = containerView;
        this.campaign = campaign;
    }

    @Override
    public void a(int event, Object data) {
        super.a(event, data);
        if (event == 17) {
            containerView.showEndcard(campaign.getVideo_end_type());
        }
    }
}
