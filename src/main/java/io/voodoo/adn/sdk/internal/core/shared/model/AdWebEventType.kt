/*
 * Maps a URI to an event kind by testing the checks in order, so the first match wins: external
 * URL before MRAID, MRAID before the custom kind; no match gives null.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.net.Uri
import io.voodoo.adn.xenoss.internal.utils.isAdn
import io.voodoo.adn.xenoss.internal.utils.isExternalUrl
import io.voodoo.adn.xenoss.internal.utils.isMraid

enum class AdWebEventType {
    EXTERNAL_REDIRECTION,
    MRAID,
    CUSTOM;

    companion object {
        fun from(uri: Uri): AdWebEventType? = when {
            uri.isExternalUrl() -> EXTERNAL_REDIRECTION
            uri.isMraid() -> MRAID
            uri.isAdn() -> CUSTOM
            else -> null
        }
    }
}
