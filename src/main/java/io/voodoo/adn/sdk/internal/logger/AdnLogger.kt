/*
 * Routes SDK messages to Android's Log at a chosen priority. Every message is dropped unless
 * verbose logging has been switched on through isVerbose, which reads and writes FORCE_LOGS.
 */
package io.voodoo.adn.sdk.internal.logger

import android.util.Log

internal object AdnLogger {

    /**
     * These are private priority codes that log maps to Log calls through its when; they are
     * compared only against each other.
     */
    private const val DEV = 2
    private const val INFO = 3
    private const val WARNING = 4
    private const val ERROR = 5
    private const val VERBOSE = 1

    private const val TAG = "io.voodoo.adn.sdk"

    private var FORCE_LOGS = false

    var isVerbose: Boolean
        get() = FORCE_LOGS
        set(value) {
            FORCE_LOGS = value
        }

    fun v(tag: String, msg: String) {
        log(tag, msg, VERBOSE)
    }

    fun d(tag: String, msg: String) {
        log(tag, msg, DEV)
    }

    fun i(tag: String, msg: String) {
        log(tag, msg, INFO)
    }

    /**
     * Unlike the other methods, w takes no tag and always logs under TAG.
     */
    fun w(msg: String) {
        log(TAG, msg, WARNING)
    }

    fun e(tag: String, msg: String?) {
        // A null message is replaced by a default text, so the error still passes the
        // empty-message check in log.
        log(tag, msg ?: "An unknown error has occurred", ERROR)
    }

    fun e(tag: String, throwable: Throwable) {
        log(tag, throwable.message ?: throwable.toString(), ERROR)
    }

    private fun log(tag: String, msg: String, priority: Int) {
        // Messages are skipped while FORCE_LOGS is false, and empty messages are skipped even when
        // it is true.
        if (!FORCE_LOGS || msg.isEmpty()) {
            return
        }

        when (priority) {
            VERBOSE -> Log.v(tag, msg)
            DEV -> Log.d(tag, msg)
            INFO -> Log.i(tag, msg)
            WARNING -> Log.w(tag, msg)
            ERROR -> Log.e(tag, msg)
            else -> Log.d(tag, msg)
        }
    }

    /**
     * Lets callers write AdnLogger(tag, msg, level); a level outside the five codes falls through
     * to Log.d.
     */
    operator fun invoke(tag: String, msg: String, level: Int) {
        log(tag, msg, level)
    }
}
