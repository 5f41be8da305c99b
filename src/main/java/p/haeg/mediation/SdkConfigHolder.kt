package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

internal object SdkConfigHolder {

    val blockListConfigHolder = JsonConfigReader(BlockListConfig())
    /**
     * The cast holds because the reader was built with a BlockListConfig.
     */
    val blockListConfig = blockListConfigHolder.getConfig() as BlockListConfig

    val sdkConfigHolder = JsonConfigReader(SdkConfigManager())
    val sdkConfig = sdkConfigHolder.getConfig() as SdkConfigManager

    val dataStore = WrapperJsProvider()

    fun initialize(
        serviceCoroutineDispatcher: CoroutineDispatcher,
        callbackCoroutineDispatcher: CoroutineDispatcher,
        ahCallback: ResultCallback2
    ) {
        // The saved SDK config is written on the service dispatcher before the config initializer
        // runs.
        val job = AppScopeProvider.getLazyScope().launch(serviceCoroutineDispatcher) {
            sdkConfig.saveData(null)
        }

        // Runs whether the job finished, failed or was cancelled, so initialisation always
        // proceeds.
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
