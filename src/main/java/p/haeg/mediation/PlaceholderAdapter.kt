package p.haeg.mediation

/**
*@suppress
 */

open class PlaceholderAdapter : LoggerBase()
