/*
 * Default AdStatusProvider that reports CreativeType.UNKNOWN until a subclass overrides getStatus.
 */
package p.haeg.mediation

internal abstract class BaseAdStatusProvider : AdStatusProvider {
    override fun getStatus(): CreativeType {
        return CreativeType.UNKNOWN
    }
}
