// Stand-in for androidx.webkit's WebViewFeature (Google Maven AAR): the features this stand-in set supports.
package androidx.webkit;

public final class WebViewFeature {
    public static final String WEB_RESOURCE_ERROR_GET_DESCRIPTION = "WEB_RESOURCE_ERROR_GET_DESCRIPTION";
    public static final String WEB_RESOURCE_ERROR_GET_CODE = "WEB_RESOURCE_ERROR_GET_CODE";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        return WEB_RESOURCE_ERROR_GET_DESCRIPTION.equals(feature) || WEB_RESOURCE_ERROR_GET_CODE.equals(feature);
    }
}
