package p.haeg.mediation;

public final class SdkConstants {
    /** How long a mediation platform waits for a verdict before the ad counts as not verified. */
    public static final long VERIFICATION_TIMEOUT_MILLIS = 5_000L;

    private SdkConstants() {
    }
}
