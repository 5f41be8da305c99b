/*
 * Outcomes a task can report: success, failure, or failure flagged to stop.
 */
package p.haeg.mediation;

public enum TaskResult {
    SUCCESS,
    FAILURE,
    FAILURE_AND_STOP;
}
