/*
 * Holds a native ad's assets, link and impression tracker strings, and looks up the well-known
 * assets by subtype and id once, when the model is built.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

internal data class NativeAdModel(
  val assets: List<NativeAdAssetModel>,
  val link: NativeAdLinkModel,
  val impressionTrackers: List<String>,
) {
  /**
   * The first asset of this subtype with the matching id is used; if none matches, the property is
   * null.
   */
  val mainVideo =
    assets.filterIsInstance<NativeAdAssetModel.Video>().find { it.id == NativeAdAssetIds.MAIN_VIDEO }
  val mainImage =
    assets.filterIsInstance<NativeAdAssetModel.Image>().find { it.id == NativeAdAssetIds.MAIN_IMAGE }
  val title =
    assets.filterIsInstance<NativeAdAssetModel.Title>().find { it.id == NativeAdAssetIds.TITLE }
  val icon =
    assets.filterIsInstance<NativeAdAssetModel.Image>().find { it.id == NativeAdAssetIds.ICON }
  val body =
    assets.filterIsInstance<NativeAdAssetModel.Data>().find { it.id == NativeAdAssetIds.BODY }
  val cta =
    assets.filterIsInstance<NativeAdAssetModel.Data>().find { it.id == NativeAdAssetIds.CTA }
  val privacy =
    assets.filterIsInstance<NativeAdAssetModel.Data>().find { it.id == NativeAdAssetIds.PRIVACY }
  val advertiser =
    assets.filterIsInstance<NativeAdAssetModel.Data>().find { it.id == NativeAdAssetIds.ADVERTISER }

  /**
   * An asset with a matching id but a different subtype gives null, because the type filter runs
   * before the id check.
   */
  inline fun <reified T: NativeAdAssetModel> getTypedAssetById(id: Int): T? {
    return assets.filterIsInstance<T>().find { it.id == id }
  }

  fun getAssetById(id: Int): NativeAdAssetModel? {
    return assets.find { it.id == id }
  }
}
