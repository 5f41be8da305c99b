package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Hands an init result to its callback on the given dispatcher.
 */
object CallbackDispatcher {
    fun dispatch(dispatcher: CoroutineDispatcher, callback: InitResultCallback, status: InitResultCode, service: Any?) {
        AppScopeProvider.getLazyScope().launch(dispatcher) {
            callback.onResult(status)
        }
    }
}
