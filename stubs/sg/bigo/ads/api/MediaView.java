// Stand-in for the Bigo Ads SDK (closed ad SDK): the view that plays an ad's media.
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private final VideoController videoController = new VideoController();

    public MediaView(Context context) {
        super(context);
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
