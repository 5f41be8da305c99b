// Stand-in for androidx.multidex.MultiDexApplication (AndroidX multidex, an AAR that can't be had here):
// an Application that installs secondary dex files when its base context is attached.
package androidx.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
