/*
 * Passes the JSON to MyTargetConfigBase together with the fixed section name "native".
 */
package p.haeg.mediation

import org.json.JSONObject

internal class NativeAdPayload(json: JSONObject) : MyTargetConfigBase(json, "native")
