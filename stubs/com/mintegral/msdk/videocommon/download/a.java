// Stand-in for the Mintegral SDK's campaign download task (closed SDK): a campaign, the local file its video
// downloads to, and the download's state (5 = done).
package com.mintegral.msdk.videocommon.download;

import com.mintegral.msdk.base.entity.CampaignEx;

public class a {
    private final CampaignEx campaign;
    private final String fileName;
    private final int state;
    private boolean shown;
    private boolean updateReady;

    public a(CampaignEx campaign, String fileName, int state) {
        this.campaign = campaign;
        this.fileName = fileName;
        this.state = state;
    }

    public CampaignEx k() {
        return campaign;
    }

    public void a(boolean shown) {
        this.shown = shown;
    }

    public void b(boolean updateReady) {
        this.updateReady = updateReady;
    }

    public int h() {
        return state;
    }

    public String c() {
        return fileName;
    }
}
