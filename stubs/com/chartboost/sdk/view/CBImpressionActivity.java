// Stand-in for the closed Chartboost SDK: the activity that shows fullscreen ads.
package com.chartboost.sdk.view;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
