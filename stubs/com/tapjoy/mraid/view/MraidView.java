// Stand-in for Tapjoy's MRAID view (closed SDK): only the actions that its handler switches on.
package com.tapjoy.mraid.view;

public class MraidView {
    public enum Action { PLAY_AUDIO, PLAY_VIDEO }
}
