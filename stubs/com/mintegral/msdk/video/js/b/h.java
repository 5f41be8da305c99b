// Stand-in for the Mintegral SDK's template bridge object (closed SDK).
package com.mintegral.msdk.video.js.b;

public interface h {
    /** The template's ready status. */
    int g();
}
