/*
 * Keeps the block-list and SDK config stores as process-wide singletons and runs startup in two
 * ordered stages.
 */
package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal object SdkConfigHolder {

    val blockListConfigHolder = JsonConfigReader(BlacklistConfigStore())
    /**
     * Cast back to the concrete store passed to the reader above.
     */
    val blockListConfig = blockListConfigHolder.baseJsonConfig as BlacklistConfigStore

    val sdkConfigHolder = JsonConfigReader(SdkConfigManager())
    val sdkConfig = sdkConfigHolder.baseJsonConfig as SdkConfigManager

    val dataStore = WrapperJsProvider()

    fun initialize(
        serviceCoroutineDispatcher: CoroutineDispatcher,
        callbackCoroutineDispatcher: CoroutineDispatcher,
        ahCallback: InitResultCallback
    ) {
        val job = AppScopeProvider.getLazyScope().launch(serviceCoroutineDispatcher) {
            sdkConfig.saveData(null)
        }

        // invokeOnCompletion fires on success, failure or cancellation, so ConfigInitializer runs
        // after the save has ended in every case.
        job.invokeOnCompletion {
            ConfigInitializer.initialize(
                serviceCoroutineDispatcher,
                callbackCoroutineDispatcher,
                ahCallback,
                blockListConfig,
                sdkConfig,
                dataStore
            )
        }
    }
}
