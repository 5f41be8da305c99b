// Stand-in for the Bigo Ads SDK (closed ad SDK): the controller of an ad's video.
package sg.bigo.ads.api;

public class VideoController {
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public void mute(boolean mute) {
        muted = mute;
    }
}
