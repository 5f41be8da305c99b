package p.haeg.mediation

/**
 * Default implementation for adapters that return UNKNOWN status.
 */
abstract class DefaultStatusAdapter : AdAdapterContract {
    /**
     * Adapters extending this always report UNKNOWN unless they override it.
     */
    override fun getStatus(): CreativeType = CreativeType.UNKNOWN
}
