/*
 * Checks two ways errors reach ErrorReporter: a crash passing through CrashReportHandler, and
 * thread dumps handed to AnrReporter. Both tests read the reports back by draining ErrorReporter
 * with flush. Each test calls flush first and ignores the result, so that reports left over from
 * earlier tests don't count toward the sizes asserted at the end.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportingTest {

    /** An uncaught exception is reported, then handed to the handler that was there before. */
    @Test
    public void crashIsReportedThenHandedOn() {
        ErrorReporter.flush();
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // This handler only records the Throwable it receives, so the test can see whether the
        // crash was passed on. It is installed before CrashReportHandler is built, because the
        // handler expected to be called is whichever one was in place at that point. The finally
        // block puts back the runner's own handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            CrashReportHandler handler = new CrashReportHandler(MibeFenSdkManager.INSTANCE.getExceptionHandler());
            IllegalStateException crash = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            List<String> reports = ErrorReporter.flush();
            assertEquals(1, reports.size());
            // The report wraps the crash in a java.lang.Exception, so the expected prefix names
            // both classes and the message. The report itself is the failure message, so a
            // mismatch shows the whole line.
            assertTrue(reports.get(0), reports.get(0).startsWith("[SDK_EXCEPTION] saved_exception: exception: java.lang.Exception: java.lang.IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** An ANR is the SDK's when its frames are in the trace, else the app's; a running main thread is no ANR. */
    @Test
    public void anrIsBlamedOnTheSdkOnlyWhenItsFramesAreInTheTrace() {
        ErrorReporter.flush();
        // There are four traces. The first two are blocked main threads, one with an SDK frame and
        // one with only app frames. The third is a running main thread and the fourth has no
        // thread header. Only the first two are expected to produce reports, which gives two in
        // all.
        AnrReporter.INSTANCE.reportAnr("\"main\" prio=5 tid=1 Blocked)\n  at p.haeg.mediation.WebViewAdSession.release(WebViewAdSession.java:1)", "ANR");
        AnrReporter.INSTANCE.reportAnr("\"main\" prio=5 tid=1 Blocked)\n  at com.WelbeLix.FireDots3D.MainActivity.onCreate(MainActivity.java:1)", "ANR_TRACE");
        AnrReporter.INSTANCE.reportAnr("\"main\" prio=5 tid=1 Runnable)\n  at p.haeg.mediation.WebViewAdSession.release(WebViewAdSession.java:1)", "ANR");
        AnrReporter.INSTANCE.reportAnr("no header", "ANR");

        List<String> reports = ErrorReporter.flush();
        assertEquals(2, reports.size());
        // Reports keep the order of the calls, and the label passed as the second argument follows
        // the SDK_ANR or APP_ANR tag.
        assertTrue(reports.get(0).startsWith("[SDK_ANR] ANR: "));
        assertTrue(reports.get(1).startsWith("[APP_ANR] ANR_TRACE: "));
    }
}
