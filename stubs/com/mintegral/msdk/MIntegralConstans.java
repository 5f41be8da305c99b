// Stand-in for the Mintegral SDK's constants (closed SDK).
package com.mintegral.msdk;

public class MIntegralConstans {
    public static boolean DEBUG = false;
}
