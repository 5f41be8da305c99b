// Stand-in for the Mintegral SDK's native-ad frame (closed SDK): one page of a rolling strip.
package com.mintegral.msdk.out;

public class Frame {
}
