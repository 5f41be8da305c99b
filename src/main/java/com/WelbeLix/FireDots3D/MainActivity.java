/*
 * Starts the Unity activity and, unless disabled, posts a splash screen onto the Unity player view
 * 300 ms later, first trying to load a studio logo from the app's assets.
 */
package com.WelbeLix.FireDots3D;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import io.voodoo.splashscreen.VoodooSplashScreen;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends UnityPlayerActivity {


	private static final String STUDIO_LOGO = "studio.png";
	private static final boolean HAS_STUDIO_LOGO = true;
	/**
	 * Delay passed to postDelayed on the Unity player view, so the splash runs on that view's
	 * message queue.
	 */
	private static final long START_SPLASH_SCREEN_DELAY_MILLIS = 300;
	private static final boolean DISABLE_SPLASH_SCREEN = false;
    private static final String VOODOO_SAUCE_VERSION = "4.3.2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!DISABLE_SPLASH_SCREEN) {
			showSplashScreen();
		}
	}

	private void showSplashScreen() {
		// display splash screen after 300ms delay
		mUnityPlayer.postDelayed(new Runnable() {
			@Override
			public void run() {
                Drawable studioLogo = null;
				if (HAS_STUDIO_LOGO) {
					// The stream is closed automatically; a missing or unreadable logo leaves
					// studioLogo null, so the splash is shown without a logo.
					try (InputStream logoStream = getAssets().open(STUDIO_LOGO)) {
						studioLogo = Drawable.createFromStream(logoStream, null);
					} catch (IOException e) {
						// ignore
					}
				}
				VoodooSplashScreen.show(mUnityPlayer, studioLogo, VOODOO_SAUCE_VERSION);
			}
		}, START_SPLASH_SCREEN_DELAY_MILLIS);
	}
}
