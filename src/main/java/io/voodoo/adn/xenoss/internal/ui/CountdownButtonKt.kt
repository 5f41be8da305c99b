/*
 * Converts between milliseconds and seconds; millisToSecond truncates, so 1999 gives 1.
 */
package io.voodoo.adn.xenoss.internal.ui

internal fun Long.millisToSecond(): Long = this / 1000L
internal fun Int.secondToMillis(): Long = this * 1000L
