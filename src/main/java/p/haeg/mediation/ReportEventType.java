package p.haeg.mediation;

/**
 * Events the SDK reports about an ad's behaviour on screen, by their name in the event body.
 */
public enum ReportEventType {
    FORCE_CLOSE("force_close"),
    AUTOPLAY_SOUND("autoplay_sound");

    private final String eventName;

    ReportEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
