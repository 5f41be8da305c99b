// Stand-in for androidx.core's ViewCompat (Google Maven AAR): hands on to the platform View methods.
package androidx.core.view;

import android.content.res.ColorStateList;
import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }
}
