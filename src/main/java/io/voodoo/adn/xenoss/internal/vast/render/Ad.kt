package io.voodoo.adn.xenoss.internal.vast.render

/**
 * A loaded VAST ad ready to render: the linear video (its file cached), an optional companion end card,
 * and the impression and error trackers gathered along the wrapper chain.
 */
internal class Ad(
    val linear: Linear,
    val companion: Companion?,
    val impressionTracking: List<String>?,
    val errorTracking: List<String>?,
)
