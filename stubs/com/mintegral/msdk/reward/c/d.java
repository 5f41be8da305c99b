// Stand-in for the Mintegral SDK's show error listener (closed SDK): tells the controller the show failed.
package com.mintegral.msdk.reward.c;

public class d {
    private final com.mintegral.msdk.reward.a.d controller;

    public d(com.mintegral.msdk.reward.a.d controller) {
        this.controller = controller;
    }

    public void a(String error) {
        controller.a(error);
    }
}
