/*
 * An exception for metadata decoding failures whose constructors add timing and logging around
 * creation. Each public constructor routes through a private one that starts a measurement if the
 * exoplayer SDK is enabled, then logs and stops it. When the SDK is not enabled, the message is
 * replaced with a fixed notice. With a cause, the enabled flag is computed once and passed to a
 * four-argument constructor, so one value decides both the message and whether initCause runs.
 */
package com.google.android.exoplayer2.metadata;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MetadataDecoderException extends Exception {

    // Uses a fixed message instead of the given one when the SDK is disabled.
    private MetadataDecoderException(String message, StartTimeStats startTimeStats) {
        // The enabled check sits inside the super call because nothing may run before it. For
        // example, a disabled SDK yields the notice string even when the message is null.
        super(!DexBridge.startMeasureIfSDKEnabled("com.google.android.exoplayer|Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V")
                ? "SafeDK: SDK com.google.android.exoplayer has been disabled"
                : message);
        Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V");
    }

    // When the SDK is disabled the cause is dropped along with the message.
    private MetadataDecoderException(String message, Throwable cause, StartTimeStats startTimeStats) {
        this(message, cause, startTimeStats, DexBridge.startMeasureIfSDKEnabled("com.google.android.exoplayer|Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    /**
     * super(String) leaves the cause unset, so this single initCause call is allowed. When the SDK
     * is disabled it is skipped and getCause returns null.
     */
    private MetadataDecoderException(String message, Throwable cause, StartTimeStats startTimeStats, boolean sdkEnabled) {
        super(sdkEnabled ? message : "SafeDK: SDK com.google.android.exoplayer has been disabled");
        if (sdkEnabled) {
            initCause(cause);
        }
    }

    public MetadataDecoderException(String message) {
        this(message, StartTimeStats.getInstance());
        Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V");
    }

    public MetadataDecoderException(String message, Throwable cause) {
        this(message, cause, StartTimeStats.getInstance());
        Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }
}
