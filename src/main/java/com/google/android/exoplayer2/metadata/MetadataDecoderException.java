package com.google.android.exoplayer2.metadata;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Thrown when an error occurs decoding {@link Metadata}.
 */
public class MetadataDecoderException extends Exception {
  private MetadataDecoderException(String message, StartTimeStats startTimeStats) {
    // The message is picked before the superclass stores it. If startMeasureIfSDKEnabled reports
    // the SDK as disabled, the exception carries a fixed notice instead of the caller's text.
    super(DexBridge.startMeasureIfSDKEnabled("com.google.android.exoplayer|Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V")?message:"SafeDK: SDK com.google.android.exoplayer has been disabled");
    Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V");
  }

  // When the SDK is disabled the cause is dropped along with the message.
  private MetadataDecoderException(String s, Throwable throwable, StartTimeStats startTimeStats) {
    this(s, throwable, DexBridge.startMeasureIfSDKEnabled("com.google.android.exoplayer|Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
    Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
  }

  private MetadataDecoderException(String s, Throwable throwable, boolean sdkEnabled) {
    super(sdkEnabled ? s : "SafeDK: SDK com.google.android.exoplayer has been disabled");
    if (sdkEnabled) {
      // super(String) leaves the cause unset, so it is set once here.
      initCause(throwable);
    }
  }

  /**
   * Each public constructor delegates to a private twin whose extra StartTimeStats parameter only
   * tells the overloads apart. The timing therefore starts inside the twin's super call and stops
   * here, after the object is built.
   */
  public MetadataDecoderException(String message) {
    this(message, StartTimeStats.getInstance());
    Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;)V");
  }

  /**
   * This works like the message-only form, but it also keeps the cause while the SDK is enabled.
   */
  public MetadataDecoderException(String message, Throwable cause) {
    this(message, cause, StartTimeStats.getInstance());
    Logger.d("ExoPlayer|SafeDK: Execution> Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    StartTimeStats.getInstance().stopMeasure("Lcom/google/android/exoplayer2/metadata/MetadataDecoderException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
  }
}
