// Stand-in for the Google Mobile Ads SDK's activity that shows fullscreen ads (closed SDK).
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
