/*
 * Factory that returns an AndroidScreenService bound to the given Activity.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.app.Activity

internal fun ScreenService(activity: Activity): ScreenService = AndroidScreenService(activity)
