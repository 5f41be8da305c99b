/*
 * Builds a bid token for an ad placement on a background IO coroutine and hands the result to the
 * caller's callback. execute first waits for SDK initialization and reports an init failure if it
 * did not succeed; only then does it ask the repository for the token. Success and error both end
 * in the same onComplete call, with errors wrapped by buildBidTokenError, so the callback always
 * receives a string.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.buildBidTokenError
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.service.injector.bidTokenRepositoryInstance
import io.voodoo.adn.sdk.internal.service.manager.SdkInitializer
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class BidTokenController constructor(
    private val bidTokenLoadCallback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer = SdkInitializer,
) {
    /**
     * Resolved on first use, which happens only inside the coroutine after initialization has
     * succeeded.
     */
    private val repository: BidTokenRepositoryImpl by lazy {
        bidTokenRepositoryInstance()
    }

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun execute(adPlacement: AdnAdPlacement) {
        scope.launch {
            // Suspends until initialization finishes; any status other than success reports an
            // error and skips the repository.
            val initializationStatus = sdkInitializer.awaitInitializationComplete()
            if (initializationStatus != AdnInitializationStatus.INITIALIZED_SUCCESS) {
                onError(AdnAdError.SDK_INIT_FAILURE.toString())
                return@launch
            }
            val result = repository.buildBidToken(adPlacement)
            // When the error's exception has no message, the generic BID_TOKEN_ERROR text is used
            // instead.
            when (result) {
                is CallResult.Success -> onSuccess(result.data)
                is CallResult.Error -> onError(result.exception.message ?: AdnAdError.BID_TOKEN_ERROR.toString())
            }
        }
    }

    private fun onSuccess(response: String?) {
        // Runs on the IO dispatcher thread, because nothing here switches to the main thread
        // before calling back.
        bidTokenLoadCallback.onComplete(response)
    }

    private fun onError(error: String?) {
        bidTokenLoadCallback.onComplete(buildBidTokenError(error ?: AdnAdError.BID_TOKEN_ERROR.toString()))
    }
}
