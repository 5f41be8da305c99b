package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

/**
 * Where a Fyber (DT Exchange) ad spot keeps what the SDK reads: its content, its VAST tag (plain
 * and escaped), its markup, the response with creative id, ad id, creative and video type, and
 * the fullscreen controller.
 */
public interface DataConfig {
    RefStringConfigAdNetworksDetails getContentConfig();

    RefStringConfigAdNetworksDetails getVideoTagConfig();

    RefStringConfigAdNetworksDetails getEscapedVideoTagConfig();

    RefStringConfigAdNetworksDetails getMarkupConfig();

    RefStringConfigAdNetworksDetails getCreativeIdConfig();

    RefStringConfigAdNetworksDetails getResponseConfig();

    RefStringConfigAdNetworksDetails getAdIdConfig();

    RefStringConfigAdNetworksDetails getCreativeTypeConfig();

    RefStringConfigAdNetworksDetails getVideoTypeConfig();

    RefStringConfigAdNetworksDetails getControllerConfig();
}
