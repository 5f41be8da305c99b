/*
 * Immutable pair of nullable icon and name strings for a promoted app.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class PromotedAppInfo(val icon: String?, val name: String?)
