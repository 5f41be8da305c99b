/*
 * Callback with a single event: being told that an ad session has stopped.
 */
package p.haeg.mediation;

public interface AdSessionListener {
    void onStop();
}
