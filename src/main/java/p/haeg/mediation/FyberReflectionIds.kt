package p.haeg.mediation

/**
 * Groups the element types used to find Fyber ad parts by reflection, including VAST and HTML
 * tags.
 */
data class FyberReflectionIds(
    internal val inneractiveAdSpotManager: AdObjectType,
    internal val cid: AdObjectType,
    internal val inneractiveFullscreenUnitController: AdObjectType,
    internal val fullscreenUnitControllerString: AdObjectType,
    internal val inneractiveAdSpotString: AdObjectType,
    internal val vastTag: AdObjectType,
    internal val vastEscapedTag: AdObjectType,
    internal val htmlViewTag: AdObjectType
)
