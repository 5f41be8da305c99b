package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What the verification engine asks of a presenter about the ad on screen.
 */
public interface AdStatusProvider {
    /** The view the ad is shown in, if any. */
    ViewGroup getAdContainer();

    /** Normal, video or MRAID, once known. */
    CreativeType getStatus();

    /** The activity the ad shows in (fullscreen ads). */
    default void setActivity(Activity activity) {
    }

    /** Closes the ad's activity, as a block does. */
    default void finish() {
    }

    void releaseResources();
}
