/*
 * Holds the GAM native ad configuration. After the base parsing, it reads the "data" object into
 * nativeConfig and reads two integers, the media type and the native type, each keeping its
 * default when its key is absent.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class GamNativeConfig extends BaseGAMAdConfig {

    public RefJsonConfigAdNetworksDetails nativeConfig;
    /**
     * This stays 2 unless "nt_obj" exists; inside it, a missing "md" also gives 2.
     */
    public int mediaType = 2;
    /**
     * This stays 1 unless configJson has a "type" value.
     */
    public int nativeType = 1;

    public GamNativeConfig(JSONObject obj) {
        // configJson keeps the base default when obj is null or has no "native" object.
        super(AdObjectType.GAM_NATIVE_CID, null, null);
        if (obj != null && obj.optJSONObject("native") != null) {
            configJson = obj.optJSONObject("native");
        }
        parseConfig();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        parseDataConfig();
        parseMediaType();
        parseType();
    }

    public final void parseMediaType() {
        JSONObject nativeTemplateObj = configJson.optJSONObject("nt_obj");
        if (nativeTemplateObj != null) {
            mediaType = nativeTemplateObj.optInt("md", 2);
        }
    }

    public RefJsonConfigAdNetworksDetails getNativeConfig() {
        return nativeConfig;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getNativeType() {
        return nativeType;
    }

    public final void parseDataConfig() {
        JSONObject dataJson = configJson.optJSONObject("data");
        if (dataJson == null) {
            nativeConfig = new RefJsonConfigAdNetworksDetails();
        } else {
            nativeConfig = gson.fromJson(
                    dataJson.toString(),
                    RefJsonConfigAdNetworksDetails.class
            );
        }
    }

    public final void parseType() {
        if (configJson != null) {
            nativeType = configJson.optInt("type", 1);
        }
    }
}
