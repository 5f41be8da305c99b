/*
 * Checks, under Robolectric, that when a SampleSaveTask's nested parser gets a failed request,
 * ErrorReporter logs it with the task's sample, block and HTML flags in the message.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.unity.mediation.AHConfigurationWrapperBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleSaveTaskTest {

    /** A failed report is logged with its own sample and block flags. */
    @Test
    public void failedReportNamesItsSampleAndBlockFlags() {
        EngineFixture.startBehindTheCheck("{}", "{}");
        MibeFenSdkManager.INSTANCE.setConfig(new AHConfigurationWrapperBuilder("key", null, new AHSdkDebug(true), false, 0, null)
                .buildAHSdkConfiguration());
        // Flushing once here throws away reports made while the engine and config were set up, so
        // index 0 of the later flush should be the failure report.
        ErrorReporter.flush();
        // With the first flag true and the other two false, the expected message reads "Is Sample:
        // true Is Block: false is Html Request: false".
        new SampleSaveTask(true, false, false, new AdPayload("", null), AdRequestTarget.class, null)
                .getParser().getParser().onError("failed", 500, "server error");

        List<String> reports = ErrorReporter.flush();
        assertTrue(reports.toString(), reports.get(0).startsWith("[REQUEST_FAILED] debug: Report Failed, Is Sample: true Is Block: false is Html Request: false"));
    }
}
