/*
 * Builds a white, vertically centred layout that holds an optional logo image and a version label,
 * and adds it over the whole container. A delayed callback then fades the layout out, and the
 * fade's end action removes it, so nothing else has to clean up afterwards.
 */
package io.voodoo.splashscreen;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays a full-screen splash over the game view: the studio logo (when there is one) above the
 * version, and takes it away again after a fixed time.
 */
public class VoodooSplashScreen {

    /**
     * The splash stays fully opaque for this long. With the fade added, it leaves the container
     * 2000 + 500 = 2500 ms after show is called.
     */
    static final long DISPLAY_DURATION_MILLIS = 2000;
    static final long FADE_DURATION_MILLIS = 500;

    /**
     * The splash is added with FrameLayout.LayoutParams, so the container must accept those
     * params.
     */
    public static void show(final ViewGroup container, Drawable studioLogo, String version) {
        final LinearLayout splash = new LinearLayout(container.getContext());
        splash.setOrientation(LinearLayout.VERTICAL);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(Color.WHITE);
        // A clickable view consumes the touches it receives, so taps stop at the splash and do not
        // reach the game views beneath it.
        splash.setClickable(true);

        // With a null logo, the splash holds only the version label, centred on its own.
        if (studioLogo != null) {
            ImageView logo = new ImageView(container.getContext());
            logo.setImageDrawable(studioLogo);
            logo.setAdjustViewBounds(true);
            splash.addView(logo, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView versionText = new TextView(container.getContext());
        versionText.setText(version);
        versionText.setTextColor(Color.DKGRAY);
        versionText.setGravity(Gravity.CENTER);
        splash.addView(versionText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container.addView(splash, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splash.bringToFront();

        // The two runnables capture the splash and the container. The fade starts only after
        // DISPLAY_DURATION_MILLIS has passed on the view's message queue.
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                splash.animate().alpha(0f).setDuration(FADE_DURATION_MILLIS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view is removed only once the fade has reached alpha 0, so it never
                        // disappears abruptly.
                        container.removeView(splash);
                    }
                });
            }
        }, DISPLAY_DURATION_MILLIS);
    }
}
