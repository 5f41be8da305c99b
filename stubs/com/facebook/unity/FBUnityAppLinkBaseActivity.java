// Stand-in for the Facebook Unity SDK's app-link activity base (closed SDK): a plain activity.
package com.facebook.unity;

import android.app.Activity;

public class FBUnityAppLinkBaseActivity extends Activity {
}
