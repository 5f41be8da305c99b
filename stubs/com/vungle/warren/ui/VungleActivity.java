// Stand-in for the closed Vungle SDK 6: the activity that shows fullscreen ads.
package com.vungle.warren.ui;

import android.app.Activity;

public class VungleActivity extends Activity {
}
