/*
 * Receives a task's result together with an id and typed data.
 */
package p.haeg.mediation;

public interface TaskResultCallback<T> {
    void onResult(TaskResult taskResult, String id, T data);
}
