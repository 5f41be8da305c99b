// Stand-in for the closed Meta Audience Network SDK (com.facebook.ads): the activity that shows its fullscreen ads.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
