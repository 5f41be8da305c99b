/*
 * Maps string keys to the screen corner where an ad button sits.
 */
package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment

/**
 * LEFT and RIGHT become START and END alignments, so TOP_LEFT (key "0") yields TOP_START.
 */
internal enum class AdButtonPosition(val key: String, val value: ViewAlignment) {
    TOP_LEFT("0", ViewAlignment.TOP_START),
    TOP_RIGHT("1", ViewAlignment.TOP_END),
    BOTTOM_LEFT("2", ViewAlignment.BOTTOM_START),
    BOTTOM_RIGHT("3", ViewAlignment.BOTTOM_END)
}
