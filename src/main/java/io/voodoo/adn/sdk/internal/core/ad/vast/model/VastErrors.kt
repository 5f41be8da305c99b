/*
 * Converts creative-loading failures into VastError codes, with one mapping for media file loads
 * and another for wrapper XML loads.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

import io.voodoo.adn.sdk.internal.core.shared.repository.CreativeError

/**
 * A null receiver or any CreativeError not listed here falls back to VastFileDownloadException
 * (407).
 */
internal fun CreativeError?.toVastLoadFileError() = when (this) {
  CreativeError.NoUrlError -> VastError.VastFileEmptyUrlError
  CreativeError.CacheError -> VastError.VastGetCacheDirectoryError
  CreativeError.LoadTimeout -> VastError.VastFileDownloadTimeout
  CreativeError.LoadHttpError -> VastError.VastFileDownloadHttpError
  else -> VastError.VastFileDownloadException
}

/**
 * Only timeouts and HTTP errors stay distinct here. An HTTP error maps to code 100 rather than a
 * 300 code, and everything else, null included, maps to 300.
 */
internal fun CreativeError?.toVastLoadWrapperError() = when (this) {
  CreativeError.LoadTimeout -> VastError.VastWrapperTimeout
  CreativeError.LoadHttpError -> VastError.VastXmlLoadHttpError
  else -> VastError.VastWrapperError
}
