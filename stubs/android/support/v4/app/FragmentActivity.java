// Stand-in for the Android support library's FragmentActivity (an AAR that can't be had here). The
// web page uses only what a platform Activity already does: its action bar, options menu and results.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
