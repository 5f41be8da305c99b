// Stand-in for the closed Fyber / DT Exchange SDK: the activity that shows fullscreen ads.
package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

public class InneractiveFullscreenAdActivity extends Activity {
}
