// Stand-in for the Mintegral SDK's settings of one rewarded unit (closed SDK): the SDK's defaults.
package com.mintegral.msdk.videocommon.e;

public class c {
    /** Orientation: 1 portrait, 2 landscape, 0 as the device is. */
    public int a() {
        return 0;
    }

    /** Seconds before the video can be skipped; -1 never. */
    public int e() {
        return -1;
    }

    /** Whether the video's close button shows (0 no). */
    public int g() {
        return 0;
    }

    /** Click view type while the video plays (-1 the CTA bar). */
    public int i() {
        return -1;
    }

    /** Seconds before an end card's close button shows. */
    public int k() {
        return -1;
    }

    /** End screen type: 2 web page, else native. */
    public int m() {
        return 1;
    }
}
