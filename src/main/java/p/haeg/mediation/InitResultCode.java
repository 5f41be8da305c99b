package p.haeg.mediation;

/**
 * Outcome of the SDK's init and of each remote configuration fetch.
 */
public enum InitResultCode {
    SUCCESS, SUCCESS_PERIODIC, FAILURE, FAILURE_AND_STOP
}
