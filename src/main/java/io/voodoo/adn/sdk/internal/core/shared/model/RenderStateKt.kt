/*
 * Maps any Result to a render state: Failure gives FAIL and Success gives SUCCESS.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

fun Result<*, *>.toRenderState() =
    when(this) {
        is Result.Failure -> RenderState.FAIL
        is Result.Success -> RenderState.SUCCESS
    }
