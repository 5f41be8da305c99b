/*
 * Each call builds a new AndroidScreenService on the given Context.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import android.content.Context

internal fun ScreenService(context: Context): ScreenService = AndroidScreenService(context)
