/*
 * Turns an object into a JSONObject, optionally with ad container information.
 */
package p.haeg.mediation;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonEncoder {

    JSONObject toJson(Object jsonObj) throws JSONException;

    JSONObject toJsonWithInfo(Object jsonObj, AdContainer adContainer);
}
