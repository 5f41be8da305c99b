/*
 * Holds the banner part of a Unity network configuration as four typed objects parsed by Gson. The
 * constructor takes the "banner" object from the given JSON, keeping an empty one when it is
 * missing. loadAll then fills wv, cid, tag and urls from sub-objects of the same names. A missing
 * sub-object yields a default-constructed instance rather than null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class UnityBannerConfig {

    public final Gson gson = new GsonBuilder().create();
    public RefGenericConfigAdNetworksDetails urlsConfig;
    public RefStringConfigAdNetworksDetails cidConfig;
    public RefStringConfigAdNetworksDetails tagConfig;
    public RefGenericConfigAdNetworksDetails wvConfig;
    public JSONObject banner = new JSONObject();

    public UnityBannerConfig(JSONObject unityConfig) {
        // A null config, or a "banner" key that is absent or not an object, leaves banner empty,
        // so every load method falls back to defaults.
        if (unityConfig != null && unityConfig.optJSONObject("banner") != null) {
            this.banner = unityConfig.optJSONObject("banner");
        }
        loadAll();
    }

    public RefStringConfigAdNetworksDetails getCid() {
        return cidConfig;
    }

    public RefStringConfigAdNetworksDetails getTag() {
        return tagConfig;
    }

    public RefGenericConfigAdNetworksDetails getUrls() {
        return urlsConfig;
    }

    public RefGenericConfigAdNetworksDetails getWv() {
        return wvConfig;
    }

    /**
     * The sub-object is turned back into text and parsed by Gson into the target class.
     */
    public final void loadCid() {
        JSONObject o = banner.optJSONObject("cid");
        if (o == null) this.cidConfig = new RefStringConfigAdNetworksDetails();
        else this.cidConfig = gson.fromJson(o.toString(), RefStringConfigAdNetworksDetails.class);
    }

    /**
     * The loads are independent, each reading its own key and setting one field. Calling loadAll
     * again after banner is replaced reloads all four.
     */
    public final void loadAll() {
        loadWv();
        loadCid();
        loadTag();
        loadUrls();
    }

    public final void loadTag() {
        JSONObject o = banner.optJSONObject("tag");
        if (o == null) this.tagConfig = new RefStringConfigAdNetworksDetails();
        else this.tagConfig = gson.fromJson(o.toString(), RefStringConfigAdNetworksDetails.class);
    }

    public final void loadUrls() {
        JSONObject o = banner.optJSONObject("urls");
        if (o == null) this.urlsConfig = new RefGenericConfigAdNetworksDetails();
        else this.urlsConfig = gson.fromJson(o.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadWv() {
        JSONObject o = banner.optJSONObject("wv");
        if (o == null) this.wvConfig = new RefGenericConfigAdNetworksDetails();
        else this.wvConfig = gson.fromJson(o.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
