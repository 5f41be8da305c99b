// Stand-in for the Pangle SDK (closed ad SDK): the video view of an express ad, which can be muted.
package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

public class ExpressVideoView extends FrameLayout {
    private boolean quiet;

    public ExpressVideoView(Context context) {
        super(context);
    }

    public void setIsQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public boolean isQuiet() {
        return quiet;
    }
}
