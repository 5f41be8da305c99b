/*
 * Records where a click landed, together with the layout's size and the close view's position and
 * width, all read from live views. The accessors hand these values back as whole pixels.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.view.View

data class ClickCoordinate(
    val coordinate: XYCoordinate,
    val layoutWidth: Int?,
    val layoutHeight: Int?,
    val closeCoordinate: XYCoordinate?,
    val closeSize: Int?
) {
    /**
     * The float coordinates are truncated toward zero when converted, so 12.9 becomes 12 and -0.5
     * becomes 0.
     */
    fun closeX(): Int? = closeCoordinate?.x?.toInt()
    fun closeY(): Int? = closeCoordinate?.y?.toInt()
    fun clickX(): Int = coordinate.x.toInt()
    fun clickY(): Int = coordinate.y.toInt()

    companion object {
        fun build(xy: XYCoordinate?, layout: View, close: View): ClickCoordinate? {
            return try {
                // A null xy returns null at once, without reading either view.
                xy?.let {
                    ClickCoordinate(
                        coordinate = xy,
                        layoutWidth = layout.width,
                        layoutHeight = layout.height,
                        closeSize = close.width,
                        closeCoordinate = XYCoordinate(close.x, close.y)
                    )
                }
            } catch (e: Exception) {
                // Any exception raised while reading the views yields null instead of propagating.
                null
            }
        }
    }
}
