// Stand-in for the AppLovin SDK's fullscreen ad activity (closed SDK): a plain activity.
package com.applovin.impl.adview;

import android.app.Activity;

public class cm extends Activity {
}
