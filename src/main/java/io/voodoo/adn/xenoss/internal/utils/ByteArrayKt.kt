/*
 * Turns bytes into uppercase hex with two characters per byte; for example, byte -1 masks to 255
 * and becomes "FF".
 */
@file:JvmName("ByteArrayKt")

package io.voodoo.adn.xenoss.internal.utils

private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHex(): String {
    val hexChars = CharArray(size * 2)
    for (j in indices) {
        val v: Int = this[j].toInt() and 0xFF
        hexChars[j * 2] = HEX_ARRAY[v ushr 4]
        hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
    }
    return String(hexChars)
}
