/*
 * Holds a float value and an optional second value for after a click.
 */
package io.voodoo.adn.xenoss.internal.ui

internal data class ViewClickRatio(val value: Float, val valueAfterClick: Float? = null)
