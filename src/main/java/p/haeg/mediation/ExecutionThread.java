/*
 * Two execution targets, main and background; getAll returns both in that order.
 */
package p.haeg.mediation;

public enum ExecutionThread {
    MAIN,
    BACKGROUND;

    public static ExecutionThread[] getAll() {
        return new ExecutionThread[]{MAIN, BACKGROUND};
    }
}
