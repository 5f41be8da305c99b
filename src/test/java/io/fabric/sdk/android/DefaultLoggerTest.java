/*
 * Checks DefaultLogger's level filtering and its SafeDK switch by reading what reached
 * android.util.Log back from Robolectric's ShadowLog.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.safedk.android.SafeDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DefaultLoggerTest {

    private static List<String> logged(String tag) {
        // Each entry becomes "priority:message", e.g. "4:info" for Log.INFO, in the order logged.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.type + ":" + l.msg).collect(Collectors.toList());
    }

    @Test
    public void logsFromItsLevelUp() {
        DefaultLogger logger = new DefaultLogger();
        logger.d("Fabric", "debug");
        logger.i("Fabric", "info");
        logger.e("Fabric", "error", new RuntimeException());
        logger.log(Log.VERBOSE, "Fabric", "forced", true);
        logger.setLogLevel(Log.DEBUG);
        logger.d("Fabric", "debug2");
        // The default level drops debug but keeps info, and the forced VERBOSE call passes anyway.
        // After setLogLevel(DEBUG), debug lines get through.
        assertEquals(List.of(Log.INFO + ":info", Log.ERROR + ":error", Log.VERBOSE + ":forced", Log.DEBUG + ":debug2"),
                logged("Fabric"));
    }

    @Test
    public void logsNothingWhileItsSdkIsOff() {
        DefaultLogger logger = new DefaultLogger(Log.VERBOSE);
        SafeDK.getInstance().a("io.fabric.sdk.android").set("sdk", false);
        try {
            logger.e("FabricOff", "error");
            // Even a forced error is dropped while the sdk switch is off; finally turns the switch
            // back on so other tests still log.
            logger.log(Log.ERROR, "FabricOff", "forced", true);
        } finally {
            SafeDK.getInstance().a("io.fabric.sdk.android").set("sdk", true);
        }
        assertTrue(logged("FabricOff").isEmpty());
    }
}
