// Stand-in for the Mintegral SDK's native-ad listeners (closed SDK).
package com.mintegral.msdk.out;

public interface NativeListener {
    interface FilpListener {
        /** The rolling strip turned to the page at this position. */
        void filpEvent(int position);
    }
}
