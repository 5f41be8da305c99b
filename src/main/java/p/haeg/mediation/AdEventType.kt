package p.haeg.mediation

/**
 * Ad events dispatched by the different adapters.
 */
enum class AdEventType {

    /**
     * Mediatory get on ad loaded event.
     */
    ON_AD_LOADED,

    /**
     * Mediator get on ad displayed event.
     */
    ON_AD_DISPLAYED,

    /**
     * Mediator get on ad displayed event with Activity
     */
    ON_AD_ACTIVITY_DISPLAYED,

    /**
     * Mediator get on ad displayed event with Dialog
     */
    ON_AD_DIALOG_DISPLAYED,

    /**
     * Mediator get on user consumed ad event.
     */
    ON_USER_CONSUMED,

    /**
     * Mediator get on ad clicked event.
     */
    ON_AD_CLICKED,

    /**
     * Mediator get on ad  closed event.
     */
    ON_AD_CLOSED,

    /**
     * Mediator get on extracted ad type event.
     */
    ON_AD_TYPE_EXTRACTED,

    /**
     * Mediator get on ad  blocked event.
     */
    ON_AD_BLOCKED,

    /**
     * Mediator get on ad exceeded limit duration for full screen event.
     */
    ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,

    /**
     * Params ready event.
     */
    ON_PARAMS_READY,

    /**
     * Player duration ready event.
     */
    ON_PLAYER_DURATION_READY,

    /**
     * Ad player data ready event.
     */
    ON_AD_PLAYER_DATA_READY,

    /**
     * Ad force close event (remove from screen).
     */
    ON_AD_FORCE_CLOSED,

    /**
     * Ad before force close event.
     */
    BEFORE_AD_FORCE_CLOSED,

    /**
     * Ad after force close event.
     */
    AFTER_AD_FORCE_CLOSED
}
