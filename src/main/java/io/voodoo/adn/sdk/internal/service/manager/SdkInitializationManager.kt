/*
 * Runs SDK initialization at most once and publishes its progress through a status flow that
 * callers can read or suspend on. The first initialize call marks INITIALIZING, initializes the
 * injector, stores the mediation type, then reports INITIALIZED_SUCCESS to the callback and the
 * registered listener. An exception yields INITIALIZED_FAILURE unless success was already
 * recorded. Later calls never retry and only echo the current status.
 */
package io.voodoo.adn.sdk.internal.service.manager

import android.content.Context
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.internal.service.injector.localDataInstance
import io.voodoo.adn.sdk.internal.service.injector.sdkInjectorInstance
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal object SdkInitializationManager : SdkInitializer {
    private const val TAG = "SdkInitializationManager"
    /**
     * Set by the first initialize call and never reset, so even a failed attempt blocks any retry.
     */
    private val isInitCalled = AtomicBoolean(false)
    private val initStatus = MutableStateFlow(AdnInitializationStatus.NOT_INITIALIZED)
    /**
     * Holds one listener, so subscribing again before success replaces the earlier one.
     */
    private var initListener: OnSdkInitializedListener? = null

    override fun initialize(
        context: Context,
        mediationType: AdnMediationType,
        initializationCallback: AdnInitializationCallback?
    ) {
        if (isInitCalled.compareAndSet(false, true)) {
            try {
                setAndGet(AdnInitializationStatus.INITIALIZING)
                sdkInjectorInstance().init(context).also {
                    localDataInstance().saveMediationType(mediationType)
                    // Success is set under the same lock that subscribeOnSdkInitialized uses, so a
                    // concurrent subscriber is either stored in time for the listener call below
                    // or sees success and runs itself.
                    initializationCallback?.onCompletion(
                        synchronized(this) { setAndGet(AdnInitializationStatus.INITIALIZED_SUCCESS) }
                    )
                    initListener?.onComplete()
                }
            } catch (e: Exception) {
                AdnLogger.e(TAG, e)
                // If success was already set, for example because the callback or listener threw,
                // no failure is reported.
                if (!isInitialized()) {
                    initializationCallback?.onCompletion(
                        setAndGet(AdnInitializationStatus.INITIALIZED_FAILURE)
                    )
                }
            }
        } else {
            // A concurrent caller may receive INITIALIZING, and callers after a failed attempt get
            // INITIALIZED_FAILURE.
            initializationCallback?.onCompletion(initStatus.value)
        }
    }

    // Suspends until initialization has finished, either successfully or with a failure.
    override suspend fun awaitInitializationComplete(): AdnInitializationStatus {
        // Returns at once if the status is already terminal, and keeps suspending for as long as
        // initialize has not run.
        return initStatus.first {
            it == AdnInitializationStatus.INITIALIZED_FAILURE
                    || it == AdnInitializationStatus.INITIALIZED_SUCCESS
        }
    }

    override fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
        val callNow = synchronized(this) {
            if (isInitialized()) true else { initListener = listener; false }
        }
        if (callNow) listener.onComplete()
    }

    override fun isInitialized(): Boolean {
        return initStatus.value == AdnInitializationStatus.INITIALIZED_SUCCESS
    }

    private fun setAndGet(status: AdnInitializationStatus): AdnInitializationStatus {
        initStatus.value = status
        return status
    }

}
