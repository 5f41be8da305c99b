/*
 * Turns a VAST XML document into the Vast model by walking an XmlPullParser from element to
 * element. Each parse function starts on its element's start tag and reads attributes first,
 * because reading text or children moves the parser past that tag. It then goes through the
 * children, reading each known one with text or a nested parse function and skipping the rest, so
 * unknown tags do not derail the walk. Elements missing required content, such as an ad with
 * neither InLine nor Wrapper or an empty media URL, yield null and are dropped by their parent.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.CreativeType
import io.voodoo.adn.sdk.internal.core.ad.vast.model.HtmlResource
import io.voodoo.adn.sdk.internal.core.ad.vast.model.IFrameResource
import io.voodoo.adn.sdk.internal.core.ad.vast.model.StaticResource
import io.voodoo.adn.sdk.internal.core.ad.vast.model.Vast
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAd
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAdChild
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAdParameters
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAdSystem
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCompanion
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCompanionClicks
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCreative
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCreativeChild
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastIcon
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastIconClicks
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastImpression
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastInLine
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastLinear
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastMediaFile
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastOffset
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastPricing
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastTracking
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastVideoClicks
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastWrapper
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastCreativeChild.Companions
import org.xmlpull.v1.XmlPullParser

/**
 * Each call returns a new parser object.
 */
internal fun VastParser(): VastParser = VastParserImpl()

/**
 * Reads a VAST document from the parser, positioned before its root; null when the root is not VAST.
 */
internal fun parseVast(parser: XmlPullParser): Vast? {
  // Moves past the XML declaration and whitespace to the root start tag; anything else first makes
  // nextTag throw.
  parser.nextTag()
  if (parser.name != "VAST") return null
  // Read now, while still on the root start tag; null when the attribute is absent.
  val version = parser.getAttributeValue(null, "version")
  val ads = mutableListOf<VastAd>()
  var errorUrl: String? = null
  // Ads keep document order; if there are several Error elements, the last one wins.
  parser.children { name ->
    when (name) {
      "Ad" -> parseAd(parser)?.let { ads.add(it) }
      "Error" -> errorUrl = parser.text()
      else -> parser.skip()
    }
  }
  return Vast(ads, errorUrl, version)
}

private fun parseAd(parser: XmlPullParser): VastAd? {
  val id = parser.getAttributeValue(null, "id")
  // Surrounding spaces are allowed; a value that is not a number gives null instead of failing the
  // ad.
  val sequence = parser.getAttributeValue(null, "sequence")?.trim()?.toIntOrNull()
  var child: VastAdChild? = null
  // If an Ad has both InLine and Wrapper, the one that comes last wins.
  parser.children { name ->
    when (name) {
      "InLine" -> child = VastAdChild.InLine(parseInLine(parser))
      "Wrapper" -> child = VastAdChild.Wrapper(parseWrapper(parser))
      else -> parser.skip()
    }
  }
  // An Ad with neither child gives null, and parseVast leaves it out.
  return child?.let { VastAd(id, sequence, it) }
}

private fun parseInLine(parser: XmlPullParser): VastInLine {
  var adSystem: VastAdSystem? = null
  var adTitle: String? = null
  var description: String? = null
  var advertiser: String? = null
  var pricing: VastPricing? = null
  val impressions = mutableListOf<VastImpression>()
  val errorUrls = mutableListOf<String>()
  var creatives: List<VastCreative> = emptyList()
  parser.children { name ->
    when (name) {
      "AdSystem" -> {
        // Read before text(), which leaves the parser on the end tag.
        val adSystemVersion = parser.getAttributeValue(null, "version")
        adSystem = VastAdSystem(parser.text(), adSystemVersion)
      }
      "AdTitle" -> adTitle = parser.text()
      "Description" -> description = parser.text()
      "Advertiser" -> advertiser = parser.text()
      "Pricing" -> {
        val model = parser.getAttributeValue(null, "model")
        val currency = parser.getAttributeValue(null, "currency")
        pricing = VastPricing(parser.text(), model, currency)
      }
      "Impression" -> parseImpression(parser)?.let { impressions.add(it) }
      "Error" -> parser.text().takeIf { it.isNotEmpty() }?.let { errorUrls.add(it) }
      "Creatives" -> creatives = parseCreatives(parser)
      else -> parser.skip()
    }
  }
  return VastInLine(adSystem, adTitle, description, advertiser, pricing, impressions, errorUrls, creatives)
}

private fun parseWrapper(parser: XmlPullParser): VastWrapper {
  var adTagUri: String? = null
  val impressions = mutableListOf<VastImpression>()
  val errorUrls = mutableListOf<String>()
  var creatives: List<VastCreative> = emptyList()
  parser.children { name ->
    when (name) {
      "VASTAdTagURI" -> adTagUri = parser.text()
      "Impression" -> parseImpression(parser)?.let { impressions.add(it) }
      "Error" -> parser.text().takeIf { it.isNotEmpty() }?.let { errorUrls.add(it) }
      "Creatives" -> creatives = parseCreatives(parser)
      else -> parser.skip()
    }
  }
  // A wrapper with no VASTAdTagURI is still returned, with a null adTagUri.
  return VastWrapper(adTagUri, impressions, errorUrls, creatives)
}

private fun parseImpression(parser: XmlPullParser): VastImpression? {
  val id = parser.getAttributeValue(null, "id")
  // An Impression whose text is empty or only whitespace gives null and is dropped.
  return parser.text().takeIf { it.isNotEmpty() }?.let { VastImpression(id, it) }
}

private fun parseCreatives(parser: XmlPullParser): List<VastCreative> {
  val creatives = mutableListOf<VastCreative>()
  parser.children { name ->
    if (name == "Creative") parseCreative(parser)?.let { creatives.add(it) } else parser.skip()
  }
  return creatives
}

private fun parseCreative(parser: XmlPullParser): VastCreative? {
  val id = parser.getAttributeValue(null, "id")
  val sequence = parser.getAttributeValue(null, "sequence")?.trim()?.toIntOrNull()
  val adId = parser.getAttributeValue(null, "adId")
  val apiFramework = parser.getAttributeValue(null, "apiFramework")
  var child: VastCreativeChild? = null
  // If a Creative has both Linear and CompanionAds, the one that comes last wins.
  parser.children { name ->
    when (name) {
      "Linear" -> child = VastCreativeChild.Linear(parseLinear(parser))
      "CompanionAds" -> child = Companions(parseCompanions(parser))
      else -> parser.skip()
    }
  }
  return child?.let { VastCreative(id, sequence, adId, apiFramework, it) }
}

private fun parseLinear(parser: XmlPullParser): VastLinear {
  // Either a percentage or a time; a missing or malformed value gives null.
  val skipOffset = parseOffset(parser.getAttributeValue(null, "skipoffset"))
  var adParameters: VastAdParameters? = null
  var durationMillis: Long? = null
  val mediaFiles = mutableListOf<VastMediaFile>()
  var trackingList: List<VastTracking> = emptyList()
  var videoClicks: VastVideoClicks? = null
  val icons = mutableListOf<VastIcon>()
  // MediaFile and Icon elements are read one level down, inside their container tags; a malformed
  // Duration leaves durationMillis null.
  parser.children { name ->
    when (name) {
      "Duration" -> durationMillis = parseTimeMillis(parser.text())
      "AdParameters" -> adParameters = parseAdParameters(parser)
      "MediaFiles" -> parser.children { fileTag ->
        if (fileTag == "MediaFile") parseMediaFile(parser)?.let { mediaFiles.add(it) } else parser.skip()
      }
      "TrackingEvents" -> trackingList = parseTrackingEvents(parser)
      "VideoClicks" -> {
        var clickThrough: String? = null
        val clickTracking = mutableListOf<String>()
        parser.children { clickTag ->
          when (clickTag) {
            "ClickThrough" -> clickThrough = parser.text()
            "ClickTracking" -> parser.text().takeIf { it.isNotEmpty() }?.let { clickTracking.add(it) }
            else -> parser.skip()
          }
        }
        // VideoClicks yields an object even when it has no usable children, so a null videoClicks
        // means the element was absent.
        videoClicks = VastVideoClicks(clickThrough, clickTracking)
      }
      "Icons" -> parser.children { iconTag ->
        if (iconTag == "Icon") parseIcon(parser)?.let { icons.add(it) } else parser.skip()
      }
      else -> parser.skip()
    }
  }
  return VastLinear(skipOffset, adParameters, durationMillis, mediaFiles, trackingList, videoClicks, icons)
}

private fun parseMediaFile(parser: XmlPullParser): VastMediaFile? {
  // A trimmed integer attribute, or null: " 720 " gives 720, "720p" gives null.
  fun intAttribute(name: String) = parser.getAttributeValue(null, name)?.trim()?.toIntOrNull()
  val delivery = parser.getAttributeValue(null, "delivery")
  val type = parser.getAttributeValue(null, "type")
  val width = intAttribute("width")
  val height = intAttribute("height")
  val bitrate = intAttribute("bitrate")
  val minBitrate = intAttribute("minBitrate")
  val maxBitrate = intAttribute("maxBitrate")
  // All attributes are read before text(); a MediaFile with an empty URL is dropped.
  return parser.text().takeIf { it.isNotEmpty() }?.let {
    VastMediaFile(it, delivery, type, width, height, bitrate, minBitrate, maxBitrate)
  }
}

private fun parseTrackingEvents(parser: XmlPullParser): List<VastTracking> {
  val trackingList = mutableListOf<VastTracking>()
  parser.children { name ->
    if (name == "Tracking") {
      val event = parser.getAttributeValue(null, "event")
      val offset = parseOffset(parser.getAttributeValue(null, "offset"))
      val url = parser.text()
      // Tracking without an event attribute or with an empty URL is dropped; its text is still
      // read, so the parser has moved past the element.
      if (event != null && url.isNotEmpty()) trackingList.add(VastTracking(event, url, offset))
    } else {
      parser.skip()
    }
  }
  return trackingList
}

private fun parseCompanions(parser: XmlPullParser): List<VastCompanion> {
  val companions = mutableListOf<VastCompanion>()
  parser.children { name ->
    if (name != "Companion") {
      parser.skip()
      return@children
    }
    val id = parser.getAttributeValue(null, "id")
    val width = parser.getAttributeValue(null, "width")?.trim()?.toIntOrNull()
    val height = parser.getAttributeValue(null, "height")?.trim()?.toIntOrNull()
    val apiFramework = parser.getAttributeValue(null, "apiFramework")
    var altText: String? = null
    var adParameters: VastAdParameters? = null
    var clickThrough: String? = null
    val clickTracking = mutableListOf<String>()
    var creativeViewTracking: List<VastTracking> = emptyList()
    val resources = mutableListOf<VastResource>()
    // Any child other than the named ones is tried as a resource, and parseResource skips those
    // that are not resource tags; of the tracking events only creativeView is kept.
    parser.children { tag ->
      when (tag) {
        "AltText" -> altText = parser.text()
        "AdParameters" -> adParameters = parseAdParameters(parser)
        "CompanionClickThrough" -> clickThrough = parser.text()
        "CompanionClickTracking" -> parser.text().takeIf { it.isNotEmpty() }?.let { clickTracking.add(it) }
        "TrackingEvents" -> creativeViewTracking = parseTrackingEvents(parser).filter { it.event == "creativeView" }
        else -> parseResource(parser)?.let { resources.add(it) }
      }
    }
    // A Companion is kept even when it has no resource at all.
    companions.add(
      VastCompanion(
        id, width, height, altText, apiFramework, VastCompanionClicks(clickThrough, clickTracking),
        adParameters, creativeViewTracking, resources
      )
    )
  }
  return companions
}

private fun parseIcon(parser: XmlPullParser): VastIcon? {
  val program = parser.getAttributeValue(null, "program")
  val width = parser.getAttributeValue(null, "width")?.trim()?.toIntOrNull()
  val height = parser.getAttributeValue(null, "height")?.trim()?.toIntOrNull()
  val apiFramework = parser.getAttributeValue(null, "apiFramework")
  val offset = parseOffset(parser.getAttributeValue(null, "offset"))
  // A duration that is present but malformed gives null, the same as a missing one.
  val duration = parser.getAttributeValue(null, "duration")?.let { parseTimeMillis(it) }
  var clicks: VastIconClicks? = null
  val viewTracking = mutableListOf<String>()
  var resource: VastResource? = null
  // Only the first usable resource is kept; later ones are still parsed, so the parser stays in
  // step, and then ignored.
  parser.children { tag ->
    when (tag) {
      "IconClicks" -> {
        var clickThrough: String? = null
        val clickTracking = mutableListOf<String>()
        parser.children { clickTag ->
          when (clickTag) {
            "IconClickThrough" -> clickThrough = parser.text()
            "IconClickTracking" -> parser.text().takeIf { it.isNotEmpty() }?.let { clickTracking.add(it) }
            else -> parser.skip()
          }
        }
        clicks = VastIconClicks(clickThrough, clickTracking)
      }
      "IconViewTracking" -> parser.text().takeIf { it.isNotEmpty() }?.let { viewTracking.add(it) }
      else -> parseResource(parser)?.let { if (resource == null) resource = it }
    }
  }
  // An icon without a usable resource is dropped.
  return resource?.let { VastIcon(program, width, height, apiFramework, offset, duration, clicks, viewTracking, it) }
}

/**
 * A StaticResource, HTMLResource or IFrameResource element; any other element is skipped.
 */
private fun parseResource(parser: XmlPullParser): VastResource? {
  return when (parser.name) {
    "StaticResource" -> {
      // Lowercased so that "Image/PNG" and "image/png" are treated the same.
      val type = parser.getAttributeValue(null, "creativeType")?.lowercase()
      val content = parser.text()
      val creativeType = when {
        // A missing type counts as an image; "application/javascript" gives JS; "text/html" gives
        // null, and the resource is dropped.
        type == null || type.startsWith("image/") -> CreativeType.Image
        type.contains("javascript") -> CreativeType.JS
        else -> null
      }
      // The content was read before this check, so the parser has left the element even when the
      // resource is dropped.
      creativeType?.takeIf { content.isNotEmpty() }?.let { VastResource.Static(StaticResource(content, it)) }
    }
    "HTMLResource" -> parser.text().takeIf { it.isNotEmpty() }?.let { VastResource.Html(HtmlResource(it)) }
    "IFrameResource" -> parser.text().takeIf { it.isNotEmpty() }?.let { VastResource.IFrame(IFrameResource(it)) }
    else -> {
      // Skipped so that the caller's loop goes on past the element's end tag.
      parser.skip()
      null
    }
  }
}

private fun parseAdParameters(parser: XmlPullParser): VastAdParameters {
  // Only exactly "true" or "false" count; "True", "1" or a missing attribute give null.
  val xmlEncoded = parser.getAttributeValue(null, "xmlEncoded")?.toBooleanStrictOrNull()
  return VastAdParameters(parser.text(), xmlEncoded)
}

/**
 * "HH:MM:SS" or "HH:MM:SS.mmm" as milliseconds; null when malformed.
 */
internal fun parseTimeMillis(value: String): Long? {
  // "00:00:15.500" gives 15500; "1:02:03" gives 3600000 + 120000 + 3000 = 3723000.
  val parts = value.trim().split(":")
  // "00:15" has only two parts and gives null.
  if (parts.size != 3) return null
  val hours = parts[0].toLongOrNull() ?: return null
  val minutes = parts[1].toLongOrNull() ?: return null
  // Seconds may be fractional; the milliseconds are truncated, so "10.9999" gives 10999.
  val seconds = parts[2].toDoubleOrNull() ?: return null
  return hours * 3_600_000 + minutes * 60_000 + (seconds * 1000).toLong()
}

private fun parseOffset(value: String?): VastOffset? {
  // Null, empty or blank input gives null.
  val offset = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
  return if (offset.endsWith("%")) {
    // "25%" gives Percents(25); "25.5%" gives null, because only whole numbers are read.
    offset.dropLast(1).trim().toIntOrNull()?.let { VastOffset.Percents(it) }
  } else {
    // Anything without "%" is read as a time: "00:00:05" gives Time(5000).
    parseTimeMillis(offset)?.let { VastOffset.Time(it) }
  }
}

/**
 * Calls [onChild] for each child element of the current one, each time positioned on the child's
 * start tag; [onChild] must consume the child (read its text, walk it, or skip it).
 */
private fun XmlPullParser.children(onChild: (String) -> Unit) {
  // The parent start tag's depth; its own end tag is reported at the same depth, while the
  // children's end tags are one level deeper.
  val depth = depth
  while (true) {
    val event = next()
    // A document that ends before the parent's end tag stops the walk here.
    if (event == XmlPullParser.END_DOCUMENT) return
    if (event == XmlPullParser.END_TAG && this.depth == depth) return
    if (event == XmlPullParser.START_TAG) onChild(name)
  }
}

/**
 * The trimmed text of the current element (CDATA included), leaving the parser on its end tag.
 */
private fun XmlPullParser.text(): String {
  val builder = StringBuilder()
  val depth = depth
  while (true) {
    val event = next()
    // Only the element's own end tag ends the loop, so text inside nested elements is collected
    // too: <a>x<b>y</b></a> gives "xy".
    if (event == XmlPullParser.END_TAG && this.depth == depth) break
    if (event == XmlPullParser.END_DOCUMENT) break
    if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) builder.append(text)
  }
  // Trimming removes the whitespace around URLs and CDATA blocks; whitespace-only text becomes
  // empty, which callers treat as absent.
  return builder.toString().trim()
}

private fun XmlPullParser.skip() {
  // Leaves the parser on the current element's end tag, past all of its descendants.
  val depth = depth
  while (true) {
    val event = next()
    if (event == XmlPullParser.END_DOCUMENT) return
    if (event == XmlPullParser.END_TAG && this.depth == depth) return
  }
}
