/*
 * Two keyed options for asset loading, carried in AdFeatureConfig.assetLoadingStrategy.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.KeyedEnum

internal enum class AssetLoadingStrategy(override val key: String) : KeyedEnum {
    MAIN_FIRST("0"),
    IN_PARALLEL("1"),
}
