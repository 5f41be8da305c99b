/*
 * Receives an init result code, which may be null.
 */
package p.haeg.mediation

interface InitResultCallback {
    fun onResult(result: InitResultCode?)
}
