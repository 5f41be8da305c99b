package p.haeg.mediation;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

/**
 * The state a successful start leaves, put in place by the test's own call: the backend's key
 * check always refuses, so tests of what lies behind it begin here.
 */
public final class EngineFixture {
    private EngineFixture() {
    }

    /** Loads the SDK configuration and the block list JSON and marks the SDK initialized. */
    public static void startBehindTheCheck(String sdkConfigJson, String blockListJson) {
        Application app = RuntimeEnvironment.getApplication();
        DbHelper.getInstance(app);
        ActivityProvider.register(app);
        SdkConfigHolder.INSTANCE.getSdkConfig().saveData(sdkConfigJson);
        SdkConfigHolder.INSTANCE.getBlockListConfig().saveData(blockListJson);
        AdapterManager.getInstance().reset();
        MibeFenSdkManager.INSTANCE.getSdkInitialized().set(true);
    }
}
