/*
 * Reads ApplicationContext.value, which throws UninitializedPropertyAccessException if update was
 * never called.
 */
@file:JvmName("ApplicationContextKt")

package io.voodoo.adn.xenoss.internal.utils

import android.content.Context

fun applicationContext(): Context {
    return ApplicationContext.value
}
