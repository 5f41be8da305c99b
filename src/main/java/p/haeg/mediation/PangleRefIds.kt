package p.haeg.mediation

/**
 * The reflection keys of one Pangle full-screen format: where its response data and its creative
 * id are looked up.
 */
data class PangleRefIds(val adUnitId: AdObjectType, val creativeId: AdObjectType)
