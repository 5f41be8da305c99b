package com.mibefen.sdk.engine;

/**
 * Why an ad was blocked or reported; the backend's block rules name reasons by id.
 */
public enum AdBlockReason {
    UNKNOWN(0),
    MALICIOUS_URL(1),
    AUTO_REDIRECT(2),
    INAPPROPRIATE_CONTENT(3),
    BLOCKED_ADVERTISER(4),
    BLOCKED_CREATIVE(5),
    HEAVY_AD(6),
    APP_EXPERIENCE_AUTO_PLAY_SOUND(7),
    APP_EXPERIENCE_FORCE_CLOSE_AD(8);

    private final int id;

    AdBlockReason(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The reason of the given id, or null. */
    public static AdBlockReason valueOf(Integer id) {
        if (id == null) return null;
        for (AdBlockReason reason : values()) {
            if (reason.id == id) return reason;
        }
        return null;
    }
}
