package p.haeg.mediation

import org.json.JSONObject

/**
 * Configuration for the native ad format, built from the given JSON object.
 */
class NativeAdConfig(obj: JSONObject) : SdkConfig(obj, "native")
