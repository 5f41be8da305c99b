/*
 * Builds a table from MraidView.Action ordinals to case numbers, 1 for PLAY_AUDIO and 2 for
 * PLAY_VIDEO. The class load is always logged, but the table is built and timed only if com.tapjoy
 * is enabled at that moment.
 */
package com.tapjoy.mraid.view;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class ActionHandlerClosure2 {
    /**
     * Stays null when the SDK was disabled at class load, because the static block then skips
     * initActionSwitchMap.
     */
    static int[] actionSwitchMap = null;
    
    static {
        Logger.d("TapJoy|SafeDK: Execution> Lcom/tapjoy/mraid/view/ActionHandler$2;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.tapjoy")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.tapjoy", "Lcom/tapjoy/mraid/view/ActionHandler$2;-><clinit>()V");
            initActionSwitchMap();
            instance.stopMeasure("Lcom/tapjoy/mraid/view/ActionHandler$2;-><clinit>()V");
        }
    }

    // Maps each MraidView.Action ordinal to its case in the action switch
    static void initActionSwitchMap() {
        // Sized by the number of Action constants at run time; entries never assigned stay 0,
        // which matches no case.
        actionSwitchMap = new int[MraidView.Action.values().length];
        try {
            // Each assignment has its own catch, so a constant missing at run time leaves only its
            // own entry at 0 and the others still set.
            actionSwitchMap[MraidView.Action.PLAY_AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[MraidView.Action.PLAY_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
