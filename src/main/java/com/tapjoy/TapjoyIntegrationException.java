package com.tapjoy;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Thrown if Tapjoy has been incorrectly integrated
 */
public class TapjoyIntegrationException extends TapjoyException 
{
    public TapjoyIntegrationException(String detailMessage)
    {
        // The flag is computed inside this(...) because nothing may run before the delegating
        // call; stopMeasure runs regardless of the flag.
        this(detailMessage, startMeasureIfEnabled());
        StartTimeStats.getInstance().stopMeasure("Lcom/tapjoy/TapjoyIntegrationException;-><init>(Ljava/lang/String;)V");
    }

    private TapjoyIntegrationException(String detailMessage, boolean enabled)
    {
        // This passes an already chosen message to the parent's public constructor, which makes
        // its own check and timing as well.
        super(enabled ? detailMessage : "SafeDK: SDK com.tapjoy has been disabled");
    }

    // Logs the call (once for the public and once for the measured constructor) and starts measuring if the SDK is enabled
    private static boolean startMeasureIfEnabled()
    {
        Logger.d("TapJoy|SafeDK: Execution> Lcom/tapjoy/TapjoyIntegrationException;-><init>(Ljava/lang/String;)V");
        Logger.d("TapJoy|SafeDK: Execution> Lcom/tapjoy/TapjoyIntegrationException;-><init>(Ljava/lang/String;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.tapjoy|Lcom/tapjoy/TapjoyIntegrationException;-><init>(Ljava/lang/String;)V");
    }

}
