/*
 * Holds the Vungle banner settings. It takes the banner object from the given JSON when present,
 * runs the base parse, then parses five optional detail blocks (adv_vg, adv, urls, max_adview,
 * vbv) into fields with matching getters. Any block that is missing becomes an empty details
 * instance instead of null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class VungleBannerConfig extends BaseGAMAdConfig {

    public RefGenericConfigAdNetworksDetails adv;

    public RefGenericConfigAdNetworksDetails advVg;

    public RefGenericConfigAdNetworksDetails maxAdview;

    public RefGenericConfigAdNetworksDetails urls;

    public RefGenericConfigAdNetworksDetails vbv;


    public VungleBannerConfig(JSONObject config) {
        super(AdObjectType.VUNGLE_BANNER_CID, null, null);
        // When config or its banner object is missing, configJson stays as the parent constructor
        // left it, and the parsers below read from that.
        if (config != null && config.optJSONObject("banner") != null) {
            this.configJson = config.optJSONObject("banner");
        }
        // Parsing happens once here; the fields keep these values unless parseConfig runs again.
        parseConfig();
    }


    @Override
    public void parseConfig() {
        // The base fields are parsed first; each of the five blocks sets only its own field from
        // configJson, so their order does not matter.
        super.parseConfig();
        parseAdVg();
        parseAdv();
        parseUrls();
        parseMaxAdview();
        parseVbv();
    }


    public RefGenericConfigAdNetworksDetails getAdv() {
        return adv;
    }

    public RefGenericConfigAdNetworksDetails getAdVg() {
        return advVg;
    }

    public RefGenericConfigAdNetworksDetails getMaxAdview() {
        return maxAdview;
    }

    public RefGenericConfigAdNetworksDetails getUrls() {
        return urls;
    }

    public RefGenericConfigAdNetworksDetails getVbv() {
        return vbv;
    }

    public final void parseAdv() {
        JSONObject advJson = configJson.optJSONObject("adv");
        // Gson maps the block's JSON text onto the details class; fields absent from the JSON keep
        // the class defaults.
        if (advJson == null) {
            adv = new RefGenericConfigAdNetworksDetails();
        } else {
            this.adv = gson.fromJson(advJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseAdVg() {
        JSONObject advJson = configJson.optJSONObject("adv_vg");
        if (advJson == null) {
            advVg = new RefGenericConfigAdNetworksDetails();
        } else {
            this.advVg = gson.fromJson(advJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseMaxAdview() {
        JSONObject maxAdviewJson = configJson.optJSONObject("max_adview");
        if (maxAdviewJson == null) {
            maxAdview = new RefGenericConfigAdNetworksDetails();
        } else {
            this.maxAdview = gson.fromJson(maxAdviewJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * parseUrls is the only one of these parsers that is not final, so a subclass can change how
     * urls is read.
     */
    public void parseUrls() {
        JSONObject urlsJson = configJson.optJSONObject("urls");
        if (urlsJson == null) {
            urls = new RefGenericConfigAdNetworksDetails();
        } else {
            this.urls = gson.fromJson(urlsJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseVbv() {
        JSONObject vbvJson = configJson.optJSONObject("vbv");
        if (vbvJson == null) {
            vbv = new RefGenericConfigAdNetworksDetails();
        } else {
            this.vbv = gson.fromJson(vbvJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

}
