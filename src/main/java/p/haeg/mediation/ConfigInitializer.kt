package p.haeg.mediation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The SDK's init: the block list (which is also the key and quota check), then the SDK
 * configuration and the wrapper script, each fetched or taken from the cache, then the init
 * request. A refused block list stops everything.
 */
object ConfigInitializer {
    fun initialize(
        ioDispatcher: CoroutineDispatcher,
        mainDispatcher: CoroutineDispatcher,
        callback: InitResultCallback,
        blockListConfig: BlacklistConfigStore,
        sdkConfig: SdkConfigManager,
        wrapperJs: WrapperJsProvider
    ) {
        AppScopeProvider.getLazyScope().launch(ioDispatcher) {
            var fetched = false
            for (service in listOf<RemoteConfigService>(blockListConfig, sdkConfig, wrapperJs)) {
                if (service.isEnabled()) fetched = true
                if (service.fetchAd(callback) == InitResultCode.FAILURE_AND_STOP) {
                    CallbackDispatcher.dispatch(mainDispatcher, callback, InitResultCode.FAILURE_AND_STOP, service)
                    return@launch
                }
            }
            ApiRequestQueue.getInstance().post(InitRequest(AdPayload(true), AdRequestTarget::class.java, null))
            // All three came from the cache: no fetch reports, so the init reports here.
            if (!fetched && blockListConfig.hasCachedConfig() && sdkConfig.hasCachedConfig() && wrapperJs.hasCachedConfig()) {
                CallbackDispatcher.dispatch(mainDispatcher, callback, InitResultCode.SUCCESS, null)
            }
        }
    }
}
