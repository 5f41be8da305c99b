/*
 * Groups an ad's container with its optional icon, media and clickable views.
 */
package io.voodoo.adn.sdk.open

import android.view.View
import android.view.ViewGroup

internal class AdnNativeViews(
    val container: ViewGroup,
    val iconView: View?,
    val mediaView: View?,
    val clickableViews: List<View>?
)
