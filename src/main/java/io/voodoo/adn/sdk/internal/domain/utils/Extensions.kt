/*
 * Bridges a Play services Task into a coroutine by suspending until the task's completion listener
 * fires.
 */
package io.voodoo.adn.sdk.internal.domain.utils

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun <T: Any> Task<T>.await(): T {
    return suspendCoroutine { continuation ->
        addOnCompleteListener {
            if (it.isSuccessful) {
                continuation.resume(it.result)
            } else {
                // A task that is not successful and carries no exception still resumes the caller,
                // with a generic RuntimeException, rather than leaving it suspended.
                continuation.resumeWithException(it.exception ?: RuntimeException("Unknown task exception"))
            }
        }
    }
}
