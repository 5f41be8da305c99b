// Stand-in for the ironSource SDK's ad controller activity (closed SDK): a plain activity.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
