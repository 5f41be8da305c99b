// Stand-in for the Mintegral SDK's show controller (closed SDK): passes the show's events to the unit's controller.
package com.mintegral.msdk.reward.c;

import com.mintegral.msdk.reward.a.d;
import com.mintegral.msdk.videocommon.b.c;

public class b implements d {
    private final d controller;

    public b(com.mintegral.msdk.videocommon.e.c config, d controller) {
        this.controller = controller;
    }

    @Override
    public void a() {
        if (controller != null) controller.a();
    }

    @Override
    public void a(String error) {
        if (controller != null) controller.a(error);
    }

    @Override
    public void b(String unitId) {
        if (controller != null) controller.b(unitId);
    }

    @Override
    public void a(boolean rewarded, c rewardInfo) {
        if (controller != null) controller.a(rewarded, rewardInfo);
    }
}
