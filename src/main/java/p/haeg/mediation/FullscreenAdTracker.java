/*
 * Puts a time limit on how long one fullscreen ad may stay on screen. tryStart decides from the
 * SDK configuration whether the limit applies and for how many seconds. The handlers that
 * fillEventsData registers restart a single background timer on every activity or dialog display
 * and stop it on close or block. When the timer fires, checkAdVisibility hides a still-showing
 * dialog or reports an activity that outlived the limit. With forceClose set, it first routes
 * through a BEFORE_AD_FORCE_CLOSED dispatch. The active flag gates every step.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.app.Dialog;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class FullscreenAdTracker implements AdFeature, EventsDataProvider {

    public final AdSdk sdk;
    public final AdFormat format;
    public final boolean forceClose;
    /**
     * Weak references keep the tracker from holding a finished activity or dialog alive. Each one
     * is replaced on the next display event.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Dialog> dialogRef;

    public List<EventData<?>> callbacks;

    public EventBus listener;
    public ScheduledFuture<?> timeoutTask;
    /**
     * Activity-based enforcement needs this list to be non-empty. With an empty list and no live
     * dialog, the timer fires but does nothing.
     */
    public List<String> allowedClassNames = new ArrayList<>();
    public boolean active;
    /**
     * Seconds, set by tryStart and handed to the scheduler with TimeUnit.SECONDS.
     */
    public long maxDuration = 0;

    public FullscreenAdTracker(EventBus listener, AdSdk sdk, AdFormat format, boolean forceClose, List<String> allowedActivityClassNames) {
        this.listener = listener;
        this.sdk = sdk;
        this.format = format;
        this.forceClose = forceClose;
        if (allowedActivityClassNames != null) {
            this.allowedClassNames = allowedActivityClassNames;
        }
    }

    public final Unit onActivityShown(Activity activity) {
        // Before a successful tryStart, or after close, a display event returns null and leaves
        // the timer alone. A null activity still restarts the timer and keeps the previous
        // reference.
        if (!active) return null;
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }

        restartTimer();
        return Unit.INSTANCE;
    }

    public final Unit onDialogShown(Dialog dialog) {
        if (!active) return null;
        if (dialog != null) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        restartTimer();
        return Unit.INSTANCE;
    }

    public final void restartTimer() {
        // Cancelling before scheduling leaves only the newest check pending, so the limit counts
        // from the latest display. For example, with a 30-second limit, a dialog shown 20 seconds
        // after the activity is checked at second 50.
        if (!active) return;
        cancelTimer();
        scheduleTimer();
    }

    public final Unit onAdClosed(Object adObject) {
        stopTimer();
        return Unit.INSTANCE;
    }

    public final Unit onAdBlocked(AdBlockReason[] adBlockReasons) {
        stopTimer();
        return Unit.INSTANCE;
    }

    @Override
    public void fillEventsData() {
        this.callbacks = new ArrayList<>();
        this.callbacks.add(new EventData<Activity>(AdEventType.ON_AD_ACTIVITY_DISPLAYED, this::onActivityShown));
        this.callbacks.add(new EventData<Dialog>(AdEventType.ON_AD_DIALOG_DISPLAYED, this::onDialogShown));
        this.callbacks.add(new EventData<Object>(AdEventType.ON_AD_CLOSED, this::onAdClosed));
        this.callbacks.add(new EventData<AdBlockReason[]>(AdEventType.ON_AD_BLOCKED, this::onAdBlocked));
    }

    @Override
    public List<EventData<?>> getEventsData() {
        return callbacks;
    }

    /**
     * Clearing active makes later display events, and any check not yet past its guard, do
     * nothing.
     */
    public final void stopTimer() {
        active = false;
        cancelTimer();
    }

    @Override
    public void releaseResources() {
        stopTimer();
        if (activityRef != null) {
            activityRef.clear();
        }
        if (callbacks != null) {
            callbacks.clear();
        }
        this.callbacks = null;
        listener = null;
    }

    public AdFeature tryStart() {
        // active is reset first, so each rejected configuration leaves the tracker inert and
        // returns null. An empty getAdSdks array means no SDK filter. The limit is the larger of
        // the two configured values, so 30 and 45 seconds give 45.
        active = false;
        if (SdkConfigHolder.INSTANCE.getBlockListConfig().isFullscreenLimitEnabled()
                && !MibeFenSdkManager.INSTANCE.isIdle()) {
            if (SdkConfigHolder.INSTANCE.getBlockListConfig().getExcludedSdks().contains(sdk)) {
                return null;
            }
            if (MibeFenSdkManager.INSTANCE.getConfig() == null
                    || MibeFenSdkManager.INSTANCE.getConfig().getMaxDurationSeconds() < 1
                    || !ClassAvailability.arrayContains(MibeFenSdkManager.INSTANCE.getConfig().getAdFormats(), format)) {
                return null;
            }

            AdSdk[] sdksToCheck = MibeFenSdkManager.INSTANCE.getConfig().getAdSdks();
            if (sdksToCheck.length > 0 && !ClassAvailability.arrayContains(sdksToCheck, this.sdk)) {
                return null;
            }

            maxDuration = Math.max(MibeFenSdkManager.INSTANCE.getConfig().getMaxDurationSeconds(), SdkConfigHolder.INSTANCE.getBlockListConfig().getFullscreenLimitSeconds());
            active = true;
            return this;
        }
        return null;
    }

    public final void cancelTimer() {
        if (timeoutTask == null) return;
        // cancel(false) lets a check that has already started finish. Nulling the field makes a
        // repeated cancel harmless.
        timeoutTask.cancel(false);
        this.timeoutTask = null;
    }

    public final void scheduleTimer() {
        // The check runs on a background thread, which is why forceCloseDialog moves the hide onto
        // the main thread.
        timeoutTask = TaskExecutor.getInstance().scheduleInBackground(new AsyncTask(this::checkAdVisibility), this.maxDuration, TimeUnit.SECONDS);
    }

    public final void checkAdVisibility() {
        if (!active) return;
        // A live dialog reference takes precedence. If the dialog exists but is not showing,
        // nothing is reported and the activity path is skipped.
        if (dialogRef != null && dialogRef.get() != null) {
            if (dialogRef.get().isShowing()) {
                if (this.forceClose) {
                    listener.dispatch(AdEventType.BEFORE_AD_FORCE_CLOSED, dialogRef.get(), this::forceCloseDialog);
                } else {
                    forceCloseDialog();
                }
            }
        } else if (allowedClassNames != null && !allowedClassNames.isEmpty()) {
            // A stored activity whose class is not allowed is dropped, and the visible activity
            // from ActivityProvider is tried instead. If none is visible, or that one is not
            // allowed either, the check ends without reporting.
            if (activityRef != null) {
                if (activityRef.get() != null) {
                    String currentActivityName = activityRef.get().getClass().getName();
                    if (!allowedClassNames.contains(currentActivityName)) {
                        activityRef.clear();
                        onActivityChanged(currentActivityName);
                    }
                }
            }

            if (activityRef == null || activityRef.get() == null) {
                Activity activity = ActivityProvider.getCurrentActivity();
                if (activity == null) {
                    return;
                }

                String currentActivityName = activity.getClass().getName();
                if (!allowedClassNames.contains(currentActivityName)) {
                    onActivityChanged(currentActivityName);
                    return;
                } else {
                    activityRef = new WeakReference<>(activity);
                }
            }

            // With forceClose, the activity and onDurationExceeded go to the event bus. Otherwise
            // the report is emitted directly.
            if (this.forceClose) {
                listener.dispatch(AdEventType.BEFORE_AD_FORCE_CLOSED, activityRef.get(), this::onDurationExceeded);
            } else {
                onDurationExceeded();
            }
        }
    }

    public final Unit onDurationExceeded() {
        // Reports only while the activity reference is alive. The payload is the limit in seconds,
        // not the time the ad was actually shown.
        if (ClassAvailability.isReferenceAlive(this.activityRef) && listener != null) {
            listener.emit(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, maxDuration);
        }
        return Unit.INSTANCE;
    }

    public final void onActivityChanged(String currentActivityName) {

    }

    public final Unit forceCloseDialog() {
        // Dialog work must run on the UI thread, so the hide is posted there and wrapped by
        // runSafely. Both events follow the hide, and the second carries the dialog.
        ClassAvailability.postToMainThread(() -> ClassAvailability.runSafely(() -> {
            dialogRef.get().hide();
            if (listener != null) {
                listener.emit(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, maxDuration);
                listener.emit(AdEventType.AFTER_AD_FORCE_CLOSED, dialogRef.get());
            }
        }));
        return Unit.INSTANCE;
    }
}
