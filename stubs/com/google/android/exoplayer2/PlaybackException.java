// Stand-in for ExoPlayer 2's PlaybackException (Google Maven AAR): an error with a code name.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    public static final int ERROR_CODE_UNSPECIFIED = 1000;
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;
    public static final int ERROR_CODE_DECODING_FAILED = 4001;

    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Any other code gives ERROR_CODE_UNSPECIFIED in this stub, whereas ExoPlayer names each of
     * its own codes.
     */
    public String getErrorCodeName() {
        switch (errorCode) {
            case ERROR_CODE_IO_UNSPECIFIED:
                return "ERROR_CODE_IO_UNSPECIFIED";
            case ERROR_CODE_DECODING_FAILED:
                return "ERROR_CODE_DECODING_FAILED";
            default:
                return "ERROR_CODE_UNSPECIFIED";
        }
    }
}
