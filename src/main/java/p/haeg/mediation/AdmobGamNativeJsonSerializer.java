/*
 * Turns a Google native ad or custom-format native ad into a flat JSONObject of its text and image
 * addresses, and gives null for any other object. toJsonWithInfo does not serialize anything; it
 * only returns the container's data when that is already a JSONObject.
 */
package p.haeg.mediation;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobGamNativeJsonSerializer implements JsonEncoder {

	@Override
	public JSONObject toJson(Object nativeAd) throws JSONException {
		if (nativeAd instanceof NativeAd) {
			return serializeNativeAd((NativeAd) nativeAd);
		} else if (nativeAd instanceof NativeCustomFormatAd) {
			return serializeCustomFormatAd((NativeCustomFormatAd) nativeAd);
		}
		return null;
	}

	public final JSONObject serializeNativeAd(NativeAd nativeAd) throws JSONException {
		JSONObject json = new JSONObject();
		NativeAd.Image icon = nativeAd.getIcon();
		// Image addresses are written as text, the values the block rules read; a missing icon is left out.
		json.put("icon", icon != null ? String.valueOf(icon.getUri()) : null);
		// JSONObject.put with a null value removes the key, so any text asset the ad lacks is
		// simply absent from the result.
		json.put("advertiser", nativeAd.getAdvertiser());
		json.put("body", nativeAd.getBody());
		json.put("callToActionText", nativeAd.getCallToAction());
		json.put("headline", nativeAd.getHeadline());
		json.put("price", nativeAd.getPrice());
		json.put("starRating", nativeAd.getStarRating());
		json.put("store", nativeAd.getStore());

		// Images are keyed by position, e.g. two images give keys "0" and "1" holding their URI
		// strings.
		List<NativeAd.Image> images = nativeAd.getImages();
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				json.put(String.valueOf(i), String.valueOf(images.get(i).getUri()));
			}
		}
		return json;
	}

	public final JSONObject serializeCustomFormatAd(NativeCustomFormatAd customAd) throws JSONException {
		JSONObject json = new JSONObject();
		List<String> names = customAd.getAvailableAssetNames();
		for (int i = 0; i < names.size(); i++) {
			// Each asset name yields name_text and, if the asset has an image, name_image, e.g.
			// "logo" gives "logo_text" and "logo_image".
			json.put(names.get(i) + "_text", customAd.getText(names.get(i)));
			NativeAd.Image image = customAd.getImage(names.get(i));
			if (image != null) {
				json.put(names.get(i) + "_image", String.valueOf(image.getUri()));
			}
		}
		return json;
	}

	@Override
	public JSONObject  toJsonWithInfo(Object item, AdContainer adContainer) {
		// item is ignored; data of any other type gives null.
		return adContainer.getData() instanceof JSONObject ? (JSONObject) adContainer.getData() : null;

	}

}
