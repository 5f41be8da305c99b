/*
 * Keyed click scope, used by AdFeatureConfig for both CTA and end-screen clicks.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.KeyedEnum

internal enum class ClickStrategy(override val key: String) : KeyedEnum {
    CTA_ONLY("0"),
    ALL("1");
}
