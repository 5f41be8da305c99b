/*
 * Base for ad containers that adds a unit id, a creative type and a data reset; the listener and
 * fallback values default to null.
 */
package p.haeg.mediation

abstract class AdDataSource<T> : AdContainer<T> {
    abstract val adUnitId: String
    abstract val adType : CreativeType
    abstract fun clearData()
    open val sdkType: AdEventListener? get() = null
    open val fallbackKey: String? get() = null
    open val fallbackValue: String? get() = null
}
