/*
 * Holds weak references to the AppLovin Unity plugin's ad manager and SDK, read by reflection from
 * MaxUnityPlugin's private static fields. getInstance builds one shared holder on first use.
 * Construction first checks that the three plugin classes load, then captures both references.
 * getAdManager returns null when the plugin is absent, when the field was unset at capture, or
 * when the object has been collected.
 */
package obrivex.max.unity;

import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class AppLovinRefHolder {

    public static final Object LOCK = new Object();
    public static AppLovinRefHolder instance;
    /**
     * Weak references don't keep the plugin's objects alive. Both stay null if capture returns
     * early.
     */
    public WeakReference<MaxUnityAdManager> adManagerRef = null;
    public WeakReference<AppLovinSdk> sdkRef = null;

    public AppLovinRefHolder() {
        if(!isAppLovinPresent()) return;
        captureReferences();
    }

    public static AppLovinRefHolder getInstance() {
        // The first check skips the lock once the holder exists. The second, inside the lock,
        // stops two threads from both constructing one.
        if(instance == null){
            synchronized (LOCK){
                if(instance == null){
                    instance = new AppLovinRefHolder();
                }
            }
        }
        return instance;
    }

    public final MaxUnityAdManager getAdManager() {
        return adManagerRef != null ? adManagerRef.get() : null;
    }

    public final void captureReferences() {

        try {
            final Field adManagerField = MaxUnityPlugin.class.getDeclaredField("sAdManager");
            adManagerField.setAccessible(true);

            // A null receiver reads the static field.
            final Object adManagerObject = adManagerField.get(null);
            final MaxUnityAdManager adManager = MaxUnityAdManager.class.isInstance(adManagerObject) ? MaxUnityAdManager.class.cast(adManagerObject) : null;

            // If the ad manager is null or of another type, capture stops before reading the SDK
            // field, so sdkRef stays null as well.
            if (adManager == null) return;
            adManagerRef = new WeakReference<>(adManager);

            final Field sdkField = MaxUnityPlugin.class.getDeclaredField("sSdk");
            sdkField.setAccessible(true);

            final Object sdkObject = sdkField.get(null);
            final AppLovinSdk ahAppLovinSdk = AppLovinSdk.class.isInstance(sdkObject) ? AppLovinSdk.class.cast(sdkObject) : null;

            if (ahAppLovinSdk == null) return;
            sdkRef = new WeakReference<>(ahAppLovinSdk);

        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            // Reflection failures are rethrown unchecked, so a renamed plugin field makes
            // construction, and thus getInstance, throw.
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads each class in turn and returns false at the first one that can't be found, so the
     * constructor skips capture instead of failing on it.
     */
    public static boolean isAppLovinPresent() {
        boolean unityPluginClassFound = false;
        try {
            Class.forName("com.applovin.mediation.unity.MaxUnityPlugin");
            unityPluginClassFound = true;
        } catch (ClassNotFoundException e){}

        if(!unityPluginClassFound) return false;

        boolean unityAdManagerClassFound = false;
        try {
            Class.forName("com.applovin.mediation.unity.MaxUnityAdManager");
            unityAdManagerClassFound = true;
        } catch (ClassNotFoundException e) {}

        if(!unityAdManagerClassFound) return false;

        boolean appLovinSdkClassFound = false;
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            appLovinSdkClassFound = true;
        } catch (ClassNotFoundException e2){}

        return appLovinSdkClassFound;
    }

}
