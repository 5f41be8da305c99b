package p.haeg.mediation;

/**
 * Kinds of errors and debug reports the SDK logs and reports.
 */
public enum ErrorType {
    SDK_EXCEPTION, SDK_ANR, APP_ANR, CONFIG_FAILED, AD_NETWORK_NOT_SUPPORTED, DEBUG, FILE_CORRUPTED, PIMP, REQUEST_FAILED
}
