// Stand-in for the Mintegral SDK's JS common module (closed SDK): keeps the player's settings and the callback
// that the template page (absent here) talks to.
package com.mintegral.msdk.video.js.b;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.videocommon.e.c;

public class b {
    /** The page's callback. */
    public a e = new a();
    private int soundState;
    private String unitId;
    private c config;

    public void a(int soundState) {
        this.soundState = soundState;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(c config) {
        this.config = config;
    }

    public void a(a callback) {
        this.e = callback;
    }

    /** Tells the template page that the player's state changed. */
    public void d() {
    }

    /** Tells the template page of a click. */
    public void b(int type, String data) {
    }

    /** The callback of the template page. */
    public static class a {
        /** The page's bridge connected. */
        public void a() {
        }

        public void onStartRedirection(Campaign campaign, String url) {
        }

        public void onFinishRedirection(Campaign campaign, String url) {
        }

        public void onRedirectionFailed(Campaign campaign, String url) {
        }

        /** The page was clicked. */
        public void b() {
        }

        /** The page failed. */
        public void a(int code, String message) {
        }

        /** The page cancels the pending receive. */
        public void c() {
        }
    }

    /** Passes each callback on to another. */
    public static class b_2 extends a {
        private final a callback;

        public b_2(b common, a callback) {
            this.callback = callback;
        }

        @Override public void a() { callback.a(); }
        @Override public void onStartRedirection(Campaign campaign, String url) { callback.onStartRedirection(campaign, url); }
        @Override public void onFinishRedirection(Campaign campaign, String url) { callback.onFinishRedirection(campaign, url); }
        @Override public void onRedirectionFailed(Campaign campaign, String url) { callback.onRedirectionFailed(campaign, url); }
        @Override public void b() { callback.b(); }
        @Override public void a(int code, String message) { callback.a(code, message); }
        @Override public void c() { callback.c(); }
    }
}
