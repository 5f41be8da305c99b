package p.haeg.mediation;

/**
 * Result of an upsert operation.
 */
public enum UpsertResult {
    INSERTED, UPDATED, ERROR;

    /**
     * Returns a fresh array each call, so callers may modify it without affecting the constants.
     */
    public static UpsertResult[] getAll() {
        return new UpsertResult[]{INSERTED, UPDATED, ERROR};
    }
}
