// Stand-in for the closed AppLovin SDK (com.applovin.adview): the activity that shows fullscreen ads.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
