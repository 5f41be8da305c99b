/*
 * Error kinds, each carrying an integer code in value. The codes are grouped by hundreds: 100s for
 * XML loading and parsing, 300s for wrappers, and 400s for the rest.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal enum class VastError(val value: Int) {
  VastXmlLoadHttpError(100),
  VastXmlParsingError(101),

  VastWrapperError(300),
  VastWrapperTimeout(301),
  VastWrapperLimitError(302),
  VastWrapperNoAdsError(303),

  VastLinearNoCreativeError(400),
  VastLinearError(401),
  VastLinearNotSupportedMediaError(402),

  /**
   * Cache and file-download errors continue the 400 range after the linear errors.
   */
  VastGetCacheDirectoryError(403),
  VastFileEmptyUrlError(404),
  VastFileDownloadHttpError(405),
  VastFileDownloadTimeout(406),
  VastFileDownloadException(407),

  VastCompanionError(408)
}
