/*
 * Checks the three outcomes of tryGetThermalStateValue. It returns the power manager's status,
 * which is none under Robolectric. It answers -1 when the context has no power service, and -2
 * when SDK_INT reports an API level below 29.
 */
package io.voodoo.thermalState;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.PowerManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThermalStateServiceTest {

    @Test
    public void readsTheDeviceThermalStatus() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(PowerManager.THERMAL_STATUS_NONE, new ThermalStateService(context).tryGetThermalStateValue());
    }

    @Test
    public void withoutPowerManagerAnswersMinusOne() {
        // Returns null only for POWER_SERVICE; every other service still comes from the
        // application.
        Context noPower = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return Context.POWER_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertEquals(-1, new ThermalStateService(noPower).tryGetThermalStateValue());
    }

    @Test
    public void belowApi29AnswersMinusTwo() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is rewritten by reflection and restored in finally, or later tests in this JVM
        // would also see API 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertEquals(-2, new ThermalStateService(RuntimeEnvironment.getApplication()).tryGetThermalStateValue());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
