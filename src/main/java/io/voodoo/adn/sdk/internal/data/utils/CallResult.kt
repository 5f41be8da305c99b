/*
 * Holds a call's outcome as a Success carrying data or an Error carrying an exception; Error's
 * Nothing type lets it fit any CallResult<T>.
 */
package io.voodoo.adn.sdk.internal.data.utils

internal sealed class CallResult<out T> {
    internal data class Success<out T>(val data: T) : CallResult<T>()
    internal data class Error(val exception: Exception) : CallResult<Nothing>()

    companion object {
        fun <T> success(data: T): CallResult<T> = Success(data)

        fun error(exception: Exception): CallResult<Nothing> = Error(exception)
    }
}
