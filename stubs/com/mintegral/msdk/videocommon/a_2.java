// Stand-in for the Mintegral SDK's template web view cache (closed SDK): the SDK's template preload is absent,
// so no campaign has a preloaded template and the player falls back to its native views.
package com.mintegral.msdk.videocommon;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView;

public class a_2 {
    public static a a(CampaignEx campaign) {
        return null;
    }

    public static void c(CampaignEx campaign) {
    }

    public interface a {
        /** Whether the template loaded. */
        boolean b();

        WindVaneWebView a();
    }
}
