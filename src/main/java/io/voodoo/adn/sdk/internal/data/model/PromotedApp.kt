/*
 * Serializable model of a promoted app's icon and name, both nullable.
 */
package io.voodoo.adn.sdk.internal.data.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PromotedApp(
  val icon: String?,
  val name: String?,
)
