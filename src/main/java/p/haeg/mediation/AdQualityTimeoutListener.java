/*
 * Wraps an ad-quality listener with a verification timeout for each ad object and routes results
 * to either a pre-display listener or an on-display listener. startTimeout schedules a background
 * task that reports TIMEOUT through onAdNotVerified. A verified, incident or not-verified callback
 * for the same object cancels that task first. Every access to timeoutTasks happens in
 * synchronized methods or blocks on this object, because both callers and scheduled tasks use it.
 * release cancels every pending task and drops both listeners.
 */
package p.haeg.mediation;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdQualityTimeoutListener implements AdQualityListener {
    /**
     * Receives results while the ad is not on display. release sets it to null, after which the
     * null checks skip every forward.
     */
    public AdQualityListener listener;
    /**
     * Receives verified and incident results once setOnDisplayListener has marked the ad as on
     * display.
     */
    public AdQualityListener displayListener;
    public final long timeoutMillis;
    /**
     * Time the latest timeout started. Any result clears it, whichever ad object the result
     * concerns.
     */
    public Long timeoutStartMillis = null;
    /**
     * Stays true from setOnDisplayListener until startTimeout or the next verified or incident
     * result resets it, so only one result per switch reaches displayListener.
     */
    public AtomicBoolean isOnDisplay = new AtomicBoolean(false);
    /**
     * One pending timeout per ad object. A plain HashMap, so callbacks and the scheduled task
     * touch it only while holding this listener's lock.
     */
    public final Map<Object, ScheduledFuture<?>> timeoutTasks;

    public AdQualityTimeoutListener(AdQualityListener listener, Long timeoutMills) {
        this.listener = listener;
        // A null timeout falls back to the SDK default. A given value such as 5000 makes the
        // TIMEOUT report fire 5000 ms after startTimeout.
        this.timeoutMillis = (timeoutMills == null) ? SdkConstants.VERIFICATION_TIMEOUT_MILLIS : timeoutMills;
        this.timeoutTasks = new HashMap<>();
    }

    public void startTimeout(Object object, AdFormat adFormat, int reasonMessage, String details) {
        // Drops any earlier pending task for the same object, so a restarted check never reports
        // twice.
        cancelTimeout(object);
        timeoutStartMillis = System.currentTimeMillis();
        DirectMediationAdNotVerifyReason reason = DirectMediationAdNotVerifyReason.TIMEOUT;
        isOnDisplay.set(false);

        // Reports the ad as not verified when no result arrives before the timeout
        synchronized (this) {
            ScheduledFuture<?> future = TaskExecutor.getInstance().scheduleInBackground(
                    new AsyncTask(() -> {
                        // Runs on the background executor once timeoutMillis have elapsed and
                        // passes the firing time as startTime. Its own onAdNotVerified call
                        // removes the map entry through cancelTimeout.
                        onAdNotVerified(object, adFormat, reason, reasonMessage, details, System.currentTimeMillis());
                    }),
                    timeoutMillis,
                    TimeUnit.MILLISECONDS
            );
            // Stored under the lock, so a result for the same object cancels this task before it fires.
            timeoutTasks.put(object, future);
        }
    }

    @Override
    public void onAdIncident(Object object, AdFormat adFormat, String advertiser, int blockId, String blockReason, String creativeId, AdBlockReason[] reasons, AdBlockReason[] otherReasons, long endTime) {
        cancelTimeout(object);
        timeoutStartMillis = null;
        // After setOnDisplayListener the incident goes only to displayListener; otherwise it goes
        // only to listener.
        if (isOnDisplay.get()) {
            if (displayListener != null) {
                displayListener.onAdIncidentOnDisplay(object, adFormat, advertiser, blockId, blockReason, creativeId, reasons, otherReasons, endTime);
            }
        } else if (listener != null) {
            listener.onAdIncident(object, adFormat, advertiser, blockId, blockReason, creativeId, reasons, otherReasons, endTime);
        }
        // Reset after routing, so later results go back to listener until setOnDisplayListener is
        // called again.
        isOnDisplay.set(false);
    }

    @Override
    public void onAdIncidentOnDisplay(Object object, AdFormat adFormat, String advertiser, int blockId, String blockReason, String creativeId, AdBlockReason[] reasons, AdBlockReason[] otherReasons, long endTime) {
        cancelTimeout(object);
        isOnDisplay.set(false);
        timeoutStartMillis = null;
        if (listener != null) {
            // Unlike onAdIncident, an on-display incident is forwarded to both listeners,
            // whichever of them are set.
            listener.onAdIncidentOnDisplay(object, adFormat, advertiser, blockId, blockReason, creativeId, reasons, otherReasons, endTime);
        }
        if (displayListener != null) {
            displayListener.onAdIncidentOnDisplay(object, adFormat, advertiser, blockId, blockReason, creativeId, reasons, otherReasons, endTime);
        }
    }

    @Override
    public void onAdNotVerified(Object object, AdFormat adFormat, DirectMediationAdNotVerifyReason reason, int reasonMessage, String details, long startTime) {
        cancelTimeout(object);
        timeoutStartMillis = null;
        // Not-verified results, including this object's own timeout reports, always go to listener
        // and leave the display flag unchanged.
        if (listener != null) {
            listener.onAdNotVerified(object, adFormat, reason, reasonMessage, details, startTime);
        }
    }

    @Override
    public void onAdVerified(Object object, AdFormat adFormat, int reasonMessage, String details, long startTime) {
        cancelTimeout(object);
        timeoutStartMillis = null;
        if (isOnDisplay.get()) {
            if (displayListener != null) {
                displayListener.onAdVerified(object, adFormat, reasonMessage, details, startTime);
            }
        } else if (listener != null) {
            listener.onAdVerified(object, adFormat, reasonMessage, details, startTime);
        }
        isOnDisplay.set(false);
    }

    public void setOnDisplayListener(Object object, AdQualityListener displayListener) {
        this.displayListener = displayListener;
        this.isOnDisplay.set(true);
        // Once the ad is on display, its pending pre-display timeout is cancelled, so no TIMEOUT
        // is reported for it.
        cancelTimeout(object);
    }

    public final synchronized void cancelTimeout(Object object) {
        if (object != null && timeoutTasks.containsKey(object)) {
            if (timeoutTasks.get(object) != null) {
                // cancel(false) lets an already running task finish, as happens when the timeout
                // itself calls back through onAdNotVerified.
                timeoutTasks.get(object).cancel(false);
                timeoutTasks.remove(object);
            }
        }
    }

    public void release() {
        cancelAllTimeouts();
        if (listener != null) {
            listener = null;
        }
        if (displayListener != null) {
            displayListener = null;
        }
    }

    public final synchronized void cancelAllTimeouts() {
        for (Map.Entry<Object, ScheduledFuture<?>> entry : timeoutTasks.entrySet()) {
            // Unlike cancelTimeout, cancel(true) also interrupts a task that is already running.
            entry.getValue().cancel(true);
        }
        timeoutTasks.clear();
    }
}
