/*
 * Finds a player object of a given class inside an ad object in the background, then hands it to a
 * callback. extractAsync launches the search in the coroutine scope and runs the callback on the
 * callback dispatcher, and cancelLoad cancels the job.
 */
package p.haeg.mediation

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BasePlayerAdapter(val playerParams: PlayerParams) :
    BasePlayerHandler(playerParams) {
    /**
     * Only the latest job is kept, so an earlier job whose reference has been overwritten can't be
     * cancelled by cancelLoad.
     */
    private var job: Job? = null
    override fun cancelLoad() {
        job?.cancel()
        job = null
    }

    protected fun <T> extractAsync(
        extract: Class<T>,
        fromObject: Any,
        callback: (player: T?) -> Unit
    ) {
        job = playerParams.coroutineScope.launch {
            // Checked before and after the search, so a cancelled job skips both the search and
            // the callback.
            ensureActive()
            val result = ObjectGraphFinder.findInGraph(
                playerParams.reflectionId,
                extract,
                fromObject,
                getPlayerConfig().getMd()
            ) as T?
            ensureActive()
            checkPlayer(result, extract)
            withContext(playerParams.callbackDispatcher) {
                callback(result)
            }
        }
    }

    // Does nothing beyond the null check.
    private fun <T> checkPlayer(player: T?, extract: Class<T>) {
        player ?: return
    }


}
