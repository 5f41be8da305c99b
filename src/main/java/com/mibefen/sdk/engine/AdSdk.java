/*
 * Gives each network and mediator a numeric id and a display name. valueFrom turns an id back into
 * its constant by scanning in declaration order, and NONE, id 0, stands for any id that matches
 * none.
 */
package com.mibefen.sdk.engine;

/**
 * Ad networks and mediators the SDK knows. Ids are what the engine side passes as comma-separated numbers.
 */
public enum AdSdk {
    NONE(0, "None"),
    ADMOB(1, "AdMob"),
    GAM(2, "GAM"),
    MAX(3, "MAX"),
    APPLOVIN(4, "AppLovin"),
    ADCOLONY(5, "AdColony"),
    ADMOST(6, "AdMost"),
    APPODEAL(7, "Appodeal"),
    AUTOMATTIC(8, "Automattic"),
    BID_MACHINE(9, "BidMachine"),
    BIGO_ADS(10, "BigoAds"),
    CHARTBOOST(11, "Chartboost"),
    CUSTOM(12, "Custom"),
    FACEBOOK(13, "Facebook"),
    FYBER(14, "Fyber"),
    INMOBI(15, "InMobi"),
    IRONSOURCE(16, "IronSource"),
    MESON(17, "Meson"),
    MINTEGRAL(18, "Mintegral"),
    MYTARGET(19, "MyTarget"),
    NIMBUS(20, "Nimbus"),
    PANGLE(21, "Pangle"),
    PREBID(22, "Prebid"),
    UNITY(23, "Unity"),
    VUNGLE(24, "Vungle"),
    XMEDIATOR(25, "XMediator"),
    YANDEX(26, "Yandex");

    /**
     * Ids must stay unique for valueFrom to give back the same constant.
     */
    private final int id;
    private final String displayName;

    AdSdk(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the constant's name, e.g. BID_MACHINE, not its display name BidMachine.
     */
    public String getName() {
        return name();
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Locale.ROOT keeps the result the same under any device locale, e.g. INMOBI always gives
     * inmobi.
     */
    public String getLowerCaseName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The network of the given id, or NONE. */
    public static AdSdk valueFrom(int id) {
        // For example, valueFrom(9) gives BID_MACHINE and valueFrom(99) gives NONE.
        for (AdSdk sdk : values()) {
            if (sdk.id == id) return sdk;
        }
        return NONE;
    }
}
