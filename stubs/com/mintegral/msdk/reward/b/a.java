// Stand-in for the Mintegral SDK's rewarded-video handler (closed SDK): the controller of each unit that shows.
package com.mintegral.msdk.reward.b;

import com.mintegral.msdk.reward.a.d;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a {
    public static final Map<String, d> b_3 = new ConcurrentHashMap<>();

    /** The show ended; nothing else of the SDK's show state is kept here. */
    public static void b() {
    }
}
