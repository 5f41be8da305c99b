package io.voodoo.adn.sdk.internal.core.ad.vast.model

/**
 * A companion or icon resource: a static image or script, an HTML snippet or an iframe URL.
 */
internal sealed class VastResource {
  class Static(val staticResource: StaticResource) : VastResource() {
    fun isImageResource() = staticResource.creativeType == CreativeType.Image
  }

  class Html(val htmlResource: HtmlResource) : VastResource()

  class IFrame(val iFrameResource: IFrameResource) : VastResource()

  fun content(): String = when (this) {
    is Static -> staticResource.resource
    is Html -> htmlResource.resource
    is IFrame -> iFrameResource.resource
  }
}
