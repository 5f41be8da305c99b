package io.voodoo.adn.xenoss.internal.vast.render

import java.io.File

/**
 * The linear video: the cached media file, its network URL, the click-through URL, the trackers and an
 * optional icon.
 */
internal class Linear(
    val localMediaResource: File,
    val networkMediaResource: String?,
    val clickThroughUrl: String?,
    val tracking: LinearTracking,
    val icon: Icon?,
)
