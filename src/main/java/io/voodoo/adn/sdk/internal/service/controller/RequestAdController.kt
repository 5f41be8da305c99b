/*
 * Requests an ad from the repository on an IO coroutine and reports the outcome to a
 * RequestAdCallback on the main thread. A repository error and a success carrying null data are
 * both reported as PARSE_RESPONSE_ERROR, so the callback never learns the underlying cause.
 */
package io.voodoo.adn.sdk.internal.service.controller

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.service.injector.adRepositoryInstance
import io.voodoo.adn.sdk.internal.service.interfaces.RequestAdCallback
import io.voodoo.adn.sdk.open.AdnAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RequestAdController(
    private val requestAdCallback: RequestAdCallback,
    private val adRepository: AdRepository = adRepositoryInstance(),
) {
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    fun execute(adRequest: AdnAdRequest) {
        scope.launch {
            val result =
                adRepository.requestAd(
                    request = adRequest,
                )
            // Switches to the main dispatcher so that both callback methods are invoked on the
            // main thread.
            withContext(Dispatchers.Main) {
                when (result) {
                    is CallResult.Success -> {
                        onSuccess(result.data)
                    }

                    is CallResult.Error -> {
                        // The error's exception is dropped, and the callback receives a fixed
                        // error code.
                        onError()
                    }
                }
            }
        }
    }

    private fun onSuccess(response: AdData?) {
        // A success result with null data falls through to onError, so it is still reported as a
        // failure.
        response?.let {
            requestAdCallback.onRequestAdSuccess(it)
        } ?: onError()
    }

    private fun onError() {
        requestAdCallback.onRequestAdFailed(AdError.PARSE_RESPONSE_ERROR)
    }
}
