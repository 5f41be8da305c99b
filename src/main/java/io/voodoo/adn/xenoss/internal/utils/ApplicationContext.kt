/*
 * Holds one Context for the process; update stores its applicationContext so a passed Activity
 * isn't retained.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context

object ApplicationContext {

    lateinit var value: Context
        private set

    fun update(context: Context) {
        value = context.applicationContext
    }
}
