package p.haeg.mediation;

/**
 * The kind of content an ad carries (its "format class"), as the reports' "adfc" code.
 */
public enum AdEventListener {
    NATIVE_AD(1),
    NATIVE_BANNER_AD(2),
    NATIVE_VAST(3),
    UNIFIED_NATIVE_AD(4),
    UNIFIED_NATIVE_AD_WITH_VIDEO(5),
    INTERSTITIAL_AD_JSON(6),
    INTERSTITIAL_AD_JSON_2(7),
    INTERSTITIAL_VAST(8),
    REWARDED_AD_JSON(9),
    REWARDED_AD_JSON_2(10),
    REWARDED_AD_VAST(11),
    REWARDED_AD_HTML(12);

    private final int formatCode;

    AdEventListener(int formatCode) {
        this.formatCode = formatCode;
    }

    public int getFormatCode() {
        return formatCode;
    }
}
