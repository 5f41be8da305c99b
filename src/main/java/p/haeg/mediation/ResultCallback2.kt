package p.haeg.mediation

/**
 * Receives a single result when an operation completes.
 */
interface ResultCallback2 {
    fun onResult(result: InitResultCode?)
}
