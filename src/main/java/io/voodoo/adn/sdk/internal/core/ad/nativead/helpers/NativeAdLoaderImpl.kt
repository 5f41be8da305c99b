/*
 * Turns ad markup into a NativeAdModel: the parser decodes the string, then each asset is mapped
 * to a render model, with image and video assets fetched as local files through the creative
 * repository. All work runs on the IO dispatcher, and each failure is returned as a short string
 * rather than thrown to the caller. Inside, asset mapping signals a failed download by throwing,
 * which tryLoadAd catches and turns into a Failure, so one missing file rejects the whole ad.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdAsset
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdData
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdImage
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdLink
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdResponse
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdTitle
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdVideo
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdAssetExtModel
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdAssetModel
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdLinkModel
import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdModel
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.repository.CreativeError
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NativeAdLoaderImpl(
    private val parser: NativeAdParser,
    private val adRepository: AdCreativeRepository
) : NativeAdLoader {

    override suspend operator fun invoke(adm: String): Result<NativeAdModel, String> = withContext(Dispatchers.IO) {
        // The parser's exception is dropped here, so callers only see the fixed ParsingError text.
        when (val result = parser(adm)) {
            is Result.Failure -> Result.Failure("ParsingError")
            is Result.Success -> tryLoadAd(result.value)
        }
    }

    private suspend fun tryLoadAd(
        response: NativeAdResponse
    ): Result<NativeAdModel, String> {
        return try {
            val content = response.native
            val assets = loadAdAssets(content.assets)

            // Reached when the asset list was empty or no asset carried a known type, e.g. three
            // assets with all four fields null give NoCreativeError.
            if (assets.isEmpty()) {
                return Result.Failure("NoCreativeError")
            }

            Result.Success(
                NativeAdModel(
                    assets = assets,
                    link = content.link.toModel(),
                    impressionTrackers = content.imptrackers
                )
            )
        } catch (e: Exception) {
            // A failed file download arrives here with its CreativeError text as the message; an
            // exception without a message falls back to LoadAdError.
            Result.Failure(e.message ?: "LoadAdError")
        }
    }

    private suspend fun loadAdAssets(assets: List<NativeAdAsset>): List<NativeAdAssetModel> {
        return assets.mapNotNull { asset ->
            val id = asset.id

            // Branch order decides the type: an asset carrying both title and img becomes a Title
            // only, and assets with none of the four are skipped. Files load one at a time in list
            // order.
            when {
                asset.title != null -> asset.title.toModel(id)
                asset.img != null -> asset.img.toModel(id)
                asset.video != null -> asset.video.toModel(id)
                asset.data != null -> asset.data.toModel(id)
                else -> null
            }
        }
    }

    private fun NativeAdTitle.toModel(id: Int) =
        NativeAdAssetModel.Title(id = id, text = text)

    private fun NativeAdData.toModel(id: Int): NativeAdAssetModel.Data {
        // Missing or unparsable bc and tc colours become null rather than failing the asset.
        val ext = NativeAdAssetExtModel(
            backgroundColor = ext?.bc.resolveColor(),
            textColor = ext?.tc.resolveColor()
        )

        return NativeAdAssetModel.Data(id = id, value = value, ext = ext)
    }

    private fun NativeAdLink.toModel() =
        NativeAdLinkModel(url = url, clickTrackers = clicktrackers)

    private suspend fun NativeAdImage.toModel(id: Int) =
        NativeAdAssetModel.Image(
            id = id,
            url = url,
            file = adRepository.getOrLoadCreativeFile(url).getOrThrow(),
            aspectRatio = ext?.aspectratio.resolveAspectRatio()
        )

    private suspend fun NativeAdVideo.toModel(id: Int) =
        NativeAdAssetModel.Video(
            id = id,
            url = url,
            file = adRepository.getOrLoadCreativeFile(url).getOrThrow(),
            aspectRatio = ext?.aspectratio.resolveAspectRatio()
        )

    private fun Result<File, CreativeError>.getOrThrow(): File = when (this) {
        is Result.Failure -> throw Exception("${this.value}")
        is Result.Success -> this.value
    }

    /**
     * Null or non-numeric ratio text yields 0f, e.g. "1.5" gives 1.5f while "wide" gives 0f.
     */
    private fun String?.resolveAspectRatio(): Float {
        return runCatching {
            this?.toFloat() ?: 0f
        }.getOrDefault(0f)
    }

    private fun String?.resolveColor(): Int? {
        return runCatching { this?.let { Color.parseColor(it) } }.getOrNull()
    }
}
