package p.haeg.mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds views in an activity's window by class name (exact or a superclass), e.g. an ad's video player.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findView(Activity activity, String[] classNames) {
        List<View> found = findPlayerViews(activity, Arrays.asList(classNames));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every view of the activity whose class (or a superclass) has one of the names, in tree order. */
    public static List<View> findPlayerViews(Activity activity, List<String> classNames) {
        List<View> found = new ArrayList<>();
        if (activity == null || activity.getWindow() == null || classNames == null) return found;
        collect(activity.getWindow().getDecorView(), classNames, found);
        return found;
    }

    private static void collect(View view, List<String> classNames, List<View> found) {
        for (Class<?> type = view.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (classNames.contains(type.getName())) {
                found.add(view);
                break;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), classNames, found);
        }
    }
}
