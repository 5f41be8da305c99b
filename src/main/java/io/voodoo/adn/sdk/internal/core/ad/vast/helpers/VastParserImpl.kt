/*
 * Parses a VAST XML string into a Vast model by reading it through a StringReader and an Android
 * pull parser, then handing the parser to parseVast. A null result or any thrown exception becomes
 * Result.Failure with VastXmlParsingError.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import android.util.Xml
import io.voodoo.adn.sdk.internal.core.ad.vast.model.Vast
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import java.io.StringReader
import kotlin.io.use
import org.xmlpull.v1.XmlPullParser

internal class VastParserImpl : VastParser {

  override suspend operator fun invoke(vastXml: String): Result<Vast, VastError> {
    return try {
      StringReader(vastXml).use {
        val parser = Xml.newPullParser()
          .apply {
            // With namespace processing off, prefixed tag names reach parseVast unchanged.
            setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            setInput(it)
          }
        parseVast(parser)?.let { vastAd -> Result.Success(vastAd) }
          ?: Result.Failure(VastError.VastXmlParsingError)
      }
    } catch (e: Exception) {
      // Any failure while reading or parsing is reported as a parsing error
      Result.Failure(VastError.VastXmlParsingError)
    }
  }
}
