package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

/**
 * Pairs an adapter's version with the MibeFen version it was built against and the version range
 * it supports.
 */
class AdapterVersionInfo(
    val adSdk: AdSdk,
    val adapterVersion: String,
    val integratedMibeFenVersion: String,
    val mibeFenVersionRange: String
)
