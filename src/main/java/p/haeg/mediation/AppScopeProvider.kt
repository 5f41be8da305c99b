package p.haeg.mediation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

object AppScopeProvider {

    /**
     * Created once, the first time getLazyScope is called.
     */
    private val defaultScope = lazy { createScope() }

    /**
     * Returns a new supervisor scope on the default dispatcher.
     */
    fun getScope(): CoroutineScope = createScope()

    /**
     * Returns a new supervisor scope on the default dispatcher.
     */
    fun getSharedScope() = createScope()

    /** Returns the scope that is created once, on first use. */
    fun getLazyScope() = defaultScope.value

    /**
     * Cancels the provided CoroutineScope, if any.
     */
    fun cancelScope(scope: CoroutineScope?) {
        scope?.cancel()
    }

    /**
     * The supervisor job keeps one failing child from cancelling the others, and the handler
     * receives uncaught errors.
     */
    fun createScope() = CoroutineScope(SupervisorJob()
        .plus(Dispatchers.Default)
        .plus(exceptionHandler))
}
