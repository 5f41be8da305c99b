package com.mitanor.archiver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitanor.archiver.lifecycle.ActivityTracker;
import com.mitanor.archiver.realname.ResourceLoader;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the kit's tests and example share: waiting on the main looper, the tracker, the popups. */
public final class KitHost {

    /** Runs the main looper until the condition holds (the kit's requests answer on other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The tracker as the host creates it at start, made anew for this test's Application. */
    public static ActivityTracker freshTracker() throws ReflectiveOperationException {
        Field instance = ActivityTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ActivityTracker.getInstance();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static View view(View root, String name) {
        return ResourceLoader.getInstance(root.getContext()).findViewByName(root, name);
    }

    /** The "dialog_content" text of the latest popup if it is showing, else "". */
    public static String popupText() {
        PopupWindow popup = popup();
        return popup == null || !popup.isShowing() ? "" : ((TextView) view(popup.getContentView(), "dialog_content")).getText().toString();
    }
}
