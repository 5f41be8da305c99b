package p.haeg.mediation

/**
 * One value an enricher computes for a payload: which part it replaces, and how it is computed.
 */
data class Enrichment(val key: MarkupStyle, val function: () -> Any?)
