/*
 * Small helpers for the package: a coroutine exception handler that discards errors, a Base64
 * shape test, a population standard deviation, a CookieManager probe, a dotted version comparison
 * and a store URL builder.
 */
@file:JvmName("AdUtilsKt")

package p.haeg.mediation

import android.webkit.CookieManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Every exception reaching this handler is dropped, because handleException has an empty body.
 */
internal val exceptionHandler: CoroutineExceptionHandler = EmptyExceptionHandler(CoroutineExceptionHandler.Key)

internal fun isBase64(data: String?): Boolean {
    // Length must be a multiple of 4 and padding may appear only at the end: "QUJD" and "QUI="
    // pass, while "QUJ" fails on length.
    return data != null && data.length % 4 == 0 &&
            data.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$".toRegex())
}

/**
 * Divides by n, not n-1, and truncates to Long. For [2, 4] the mean is 3, the squared differences
 * are 1 and 1, their average is 1 and the result is 1. An empty list gives 0.
 */
internal fun standardDeviation(listOfNumbers: List<Long>): Long {
    if (listOfNumbers.isEmpty()) return 0
    val mean = listOfNumbers.sum().toDouble() / listOfNumbers.size.toDouble()
    return sqrt(listOfNumbers.asSequence().map {
        (it - mean).pow(2.0)
    }.average()).toLong()
}

/**
 * Any Throwable from getInstance makes this false, since runCatching catches everything.
 */
fun isCookieManagerAvailable(): Boolean {
    return runCatching {
        CookieManager.getInstance()
    }.isSuccess
}

/**
 * Parts compare numerically, so "1.10" is greater than "1.9". On a tie over the shared parts the
 * longer string wins, so "1.2.0" vs "1.2" gives 1. A non-numeric part throws
 * NumberFormatException.
 */
internal fun compareVersions(firstVersion: String, secondVersion: String): Int {
    if (firstVersion == secondVersion) return 0

    val firstParts = firstVersion.split(".")
    val secondParts = secondVersion.split(".")

    for (i in 0 until minOf(firstParts.size, secondParts.size)) {
        val f = firstParts[i].toInt()
        val s = secondParts[i].toInt()

        if (f > s) return 1
        if (f < s) return -1
    }

    return when {
        firstParts.size > secondParts.size -> 1
        firstParts.size < secondParts.size -> -1
        else -> 0
    }
}


/**
 * A null applicationId is interpolated as the text "null".
 */
internal  fun getPlayStoreUrl(applicationId: String?) : String {
    return "https://play.google.com/store/apps/details?id=$applicationId"
}

internal class EmptyExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Intentionally left empty
    }

}
