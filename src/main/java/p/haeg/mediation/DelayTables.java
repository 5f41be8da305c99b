package p.haeg.mediation;

/**
 * How long the WebView session waits between polls of the wrapper script's entries (slower the
 * longer an ad lives) and between retries of its injection.
 */
public final class DelayTables {
    public static final long[] POLL_DELAYS = {500L, 1_000L, 2_000L, 5_000L};
    public static final int[] RETRY_DELAYS = {100, 250, 500, 1_000, 2_000};

    private DelayTables() {
    }
}
