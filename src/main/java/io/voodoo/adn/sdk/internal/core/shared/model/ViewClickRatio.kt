/*
 * Holds a float ratio and an optional after-click value that defaults to null.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

data class ViewClickRatio(
    val value: Float,
    val valueAfterClick: Float? = null
)
