/*
 * Click handler that turns a call-to-action click on MintegralClickCTAView into a call to a(105,
 * "") on the view's d member.
 */
package com.mintegral.msdk.video.module;

import com.mintegral.msdk.widget.ClickHandler;

final class MintegralClickCTAViewClosure extends ClickHandler {
    final MintegralClickCTAView clickCTAView;

    MintegralClickCTAViewClosure(MintegralClickCTAView mintegralClickCTAView) {
        this.clickCTAView = mintegralClickCTAView;
    }

    @Override
    protected final void onCtaClick() {
        this.clickCTAView.d.a(105, "");
    }
}
