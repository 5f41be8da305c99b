/*
 * Groups the reflection ids of a native ad; only the JSON id is required.
 */
package p.haeg.mediation

data class AdmobGamNativeAdReflectionIds(
    val jsonReflectionId: AdObjectType,
    val objectReflectionId: AdObjectType? = null,
    val customObjectReflectionId: AdObjectType? = null,
)
