/*
 * Runs the SDK's one-time setup and tracks its progress in a state flow that every caller reads.
 * The first initialize call moves the status from INITIALIZING to success or failure. Along the
 * way it sets up the injector, local storage and the core HTTP layer, in that order. Later calls
 * only hand their callback the current status. At most one stored listener is notified after
 * success, and coroutines can suspend until a final status is reached.
 */
package io.voodoo.adn.sdk.internal.service.manager

import android.content.Context
import io.voodoo.adn.sdk.internal.data.utils.userAgentString
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.internal.service.injector.httpLoggerInstance
import io.voodoo.adn.sdk.internal.service.injector.localDataInstance
import io.voodoo.adn.sdk.internal.service.injector.injectorInstance
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnInitializationStatus
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import io.voodoo.adn.xenoss.CoreSdk
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal object SdkInitializer {

  private const val TAG = "SdkInitializer"

  /**
   * Only the latest listener subscribed before success is kept; a newer subscription replaces it.
   */
  private var initListener: OnSdkInitializedListener? = null

  /**
   * Never reset, so after a failure, later initialize calls still only report the current status.
   */
  private val isInitCalled = AtomicBoolean(false)

  private val initStatus = MutableStateFlow(AdnInitializationStatus.NOT_INITIALIZED)

  fun initialize(
    context: Context,
    mediationType: AdnMediationType,
    initializationCallback: AdnInitializationCallback? = null,
  ) {
    // The atomic check-and-set lets exactly one caller run the setup, even under concurrent calls.
    if (isInitCalled.compareAndSet(false, true)) {
      try {
        setAndGet(AdnInitializationStatus.INITIALIZING)
        injectorInstance().init(context = context)
        localDataInstance().saveMediationType(mediationType)
        localDataInstance().init(context)
        CoreSdk.init(
          context = context,
          userAgent = context.userAgentString(),
          logger = httpLoggerInstance(),
        )
        initializationCallback?.onCompletion(setAndGet(AdnInitializationStatus.INITIALIZED_SUCCESS))
        // Read under the same lock as subscribeOnSdkInitialized, but invoked outside it.
        synchronized(this) { initListener }?.onComplete()
      } catch (e: Exception) {
        AdnLogger.e(TAG, e)
        // Avoids reporting failure when the exception came after success was already set, such as
        // from the callback or listener.
        if (!isInitialized()) {
          initializationCallback?.onCompletion(setAndGet(AdnInitializationStatus.INITIALIZED_FAILURE))
        }
      }
    } else {
      // A concurrent caller may get INITIALIZING or NOT_INITIALIZED rather than a final status.
      initializationCallback?.onCompletion(initStatus.value)
    }
  }

  suspend fun awaitInitializationComplete(): AdnInitializationStatus {
    // Returns at once if the status is already final, otherwise suspends until initialize sets
    // one.
    return initStatus.first { status ->
      status == AdnInitializationStatus.INITIALIZED_FAILURE ||
        status == AdnInitializationStatus.INITIALIZED_SUCCESS
    }
  }

  fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
    synchronized(this) {
      // Success is set before initialize reads the listener under this lock, so no subscriber is
      // missed.
      if (isInitialized()) {
        listener.onComplete()
      } else {
        initListener = listener
      }
    }
  }

  fun isInitialized(): Boolean {
    return initStatus.value == AdnInitializationStatus.INITIALIZED_SUCCESS
  }

  private fun setAndGet(status: AdnInitializationStatus): AdnInitializationStatus {
    initStatus.value = status
    return status
  }
}
