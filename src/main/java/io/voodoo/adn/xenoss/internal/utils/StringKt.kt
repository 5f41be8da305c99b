/*
 * Hashes the string's UTF-8 bytes with MD5 and turns the digest into text with toHex.
 */
package io.voodoo.adn.xenoss.internal.utils

import java.security.MessageDigest

internal fun String.toMD5(): String = MessageDigest
    .getInstance("MD5")
    .apply { update(toByteArray()) }
    .digest()
    .toHex()
