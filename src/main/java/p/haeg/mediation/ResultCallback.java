package p.haeg.mediation;

/**
 * Generic callback interface that receives a single result value.
 *
 * @param <R> the result type
 */
public interface ResultCallback<R> {
    /**
     * Called once per result; R may be null if the producer passes null.
     */
    void onResult(R result);
}
