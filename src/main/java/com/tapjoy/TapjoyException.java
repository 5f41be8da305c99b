package com.tapjoy;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Base class for custom Tapjoy SDK exceptions
 */
public class TapjoyException extends Exception
{
    public TapjoyException(String detailMessage)
    {
        // The flag is computed inside this(...) since no statement may precede a delegating
        // constructor call; stopMeasure always runs afterwards.
        this(detailMessage, startMeasureIfEnabled());
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TapjoyException;-><init>(Ljava/lang/String;)V");
    }

    private TapjoyException(String detailMessage, boolean enabled)
    {
        // When disabled the caller's message is replaced by a fixed notice.
        super(enabled ? detailMessage : "SafeDK: SDK com.tapjoy has been disabled");
    }

    // Logs the call (once for the public and once for the measured constructor) and starts measuring if the SDK is enabled
    private static boolean startMeasureIfEnabled()
    {
        Logger.d("TapJoy|SafeDK: Execution> Lcom/tapjoy/TapjoyException;-><init>(Ljava/lang/String;)V");
        Logger.d("TapJoy|SafeDK: Execution> Lcom/tapjoy/TapjoyException;-><init>(Ljava/lang/String;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.tapjoy|Lcom/tapjoy/TapjoyException;-><init>(Ljava/lang/String;)V");
    }
    
}
