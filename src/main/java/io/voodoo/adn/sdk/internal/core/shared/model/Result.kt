/*
 * Holds an outcome as either a success value or an optional failure value.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

sealed class Result<R, E> {
    data class Success<R, E>(val value: R) : Result<R, E>()
    data class Failure<R, E>(val value: E? = null) : Result<R, E>() {
        /**
         * A missing failure value gives the string "null".
         */
        fun stringValue() = value.toString()
    }
}
