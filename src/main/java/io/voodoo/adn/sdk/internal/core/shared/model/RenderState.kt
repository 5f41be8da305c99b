/*
 * Lists render stages, each paired with the string value given beside it.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

enum class RenderState(
    val value: String
) {
    NONE("not_started"),
    PROGRESS("in_progress"),
    SUCCESS("success"),
    FAIL("failed")
}
