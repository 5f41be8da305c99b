package p.haeg.mediation

/**
 * Groups the element types used to find Fyber ad parts by reflection, including VAST and HTML
 * tags.
 */
data class FyberReflectionIds(
    internal val inneractiveAdSpotManager: AdElementType,
    internal val cid: AdElementType,
    internal val inneractiveFullscreenUnitController: AdElementType,
    internal val fullscreenUnitControllerString: AdElementType,
    internal val inneractiveAdSpotString: AdElementType,
    internal val vastTag: AdElementType,
    internal val vastEscapedTag: AdElementType,
    internal val htmlViewTag: AdElementType
)
