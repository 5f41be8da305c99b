/*
 * Turns content into a string according to its code type: base64 text is decoded as UTF-8, an
 * empty type returns the content unchanged, and any other type, null included, gives null. It also
 * reports whether compareVersions ranks the installed Chartboost version above the fixed one.
 */
package p.haeg.mediation

import android.util.Base64
import com.chartboost.sdk.Chartboost
import java.nio.charset.StandardCharsets

object Base64Decoder {
    fun decodeContent(codeType: String?, content: String): String? {
        return if (codeType == "base64") {
            decodeBase64(content)
        } else if (codeType == "") {
            content
        } else {
            null
        }
    }

    fun decodeBase64(data: String): String {
        val decodedBytes = Base64.decode(data, Base64.DEFAULT)

        return String(decodedBytes, StandardCharsets.UTF_8)
    }

    fun isChartboostUpdated(): Boolean {
        val chartBoostVersion =
            Chartboost.getSDKVersion()
        val compareValue = compareVersions(chartBoostVersion, "9.4.1")
        return compareValue > 0
    }
}
