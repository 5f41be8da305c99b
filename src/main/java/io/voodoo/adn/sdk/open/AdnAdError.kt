package io.voodoo.adn.sdk.open

/**
 * Error codes that might happen during loading or showing ads.
 */
public enum class AdnAdError(
    public val errorCode: Int,
    public val errorMessage: String,
) {
    /**
     * The SDK initialization should be completed prior to advertising loading.
     */
    SDK_NOT_INITIALIZED(-25, "Sdk Not Initialized"),

    /**
     * The SDK initialization failed.
     */
    SDK_INIT_FAILURE(-50, "Sdk Init Failure"),

    /**
     * Something went bad when creating the ad request payload.
     */
    BID_TOKEN_ERROR(-50, "Unknown Bid Token Error"),

    /**
     * No internet connection when failing to load advertising
     */
    NO_CONNECTION(-1009, "No Connection"),

    /**
     * Network connection timed out when fetching advertising
     */
    TIMEOUT(-1001, "Request Timed Out"),

    /**
     * An invalid request error, indicating some problem with request assembly
     */
    BAD_REQUEST(-1010, "Bad Request"),

    /**
     * An error from server side
     */
    SERVER_ERROR(-1000, "Server Error"),

    /**
     * The ad request is successful, but no ad is returned due to lack of ad inventory
     */
    NO_FILL(-204, "No Fill"),

    /**
     * The ad has expired and cannot be displayed
     */
    AD_EXPIRED(-30, "Ad Expired"),

    /**
     * An error that is not caused by the request or the server
     */
    INTERNAL_ERROR(-1, "Internal Error");

    /**
     * Returns only the message, so string templates and logs show the text without the code.
     */
    override fun toString(): String = errorMessage
}
