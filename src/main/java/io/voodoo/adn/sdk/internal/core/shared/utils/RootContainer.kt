package io.voodoo.adn.sdk.internal.core.shared.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/**
 * The content view of the activity behind [context], or null when the context is not an activity.
 */
internal fun rootContainer(context: Context): ViewGroup? =
    (context as? Activity)?.findViewById(android.R.id.content)
