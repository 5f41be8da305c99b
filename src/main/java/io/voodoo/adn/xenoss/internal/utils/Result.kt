/*
 * Holds an operation's outcome: either a success value or a failure with an optional error.
 */
package io.voodoo.adn.xenoss.internal.utils

internal sealed class Result<R, E> {
    data class Success<R, E>(val value: R) : Result<R, E>()
    data class Failure<R, E>(val value: E? = null) : Result<R, E>()
}
