/*
 * Checks that PollerRegistry keeps how long each poll took to find its result and averages only
 * the latest few. pollFoundAfter starts one poll under the activity-poll key. Its probe moves
 * Robolectric's clock forward before returning, so the measured time is that step, and the helper
 * blocks until the result callback runs.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PollerRegistryTest {

    private static void pollFoundAfter(PollerRegistry registry, long millis) throws InterruptedException {
        CountDownLatch found = new CountDownLatch(1);
        // The key activity-poll must be the same one that getAverageDuration is later asked for.
        registry.poll(new PollerConfig(1, 60_000, 1, AppScopeProvider.INSTANCE.getScope(), "activity-poll", null), () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            return "found";
        }, result -> {
            found.countDown();
            return Unit.INSTANCE;
        });
        // Waits at most 5 seconds; a timeout is not reported here and would only show up in the
        // later average.
        found.await(5, TimeUnit.SECONDS);
    }

    /** How long finding took is averaged over the configured number of latest polls. */
    @Test
    public void averageDurationOfTheLatestPolls() throws Exception {
        // With dp_max_stats at 2, the durations 100, 300 and 500 leave only 300 and 500, so the
        // average is (300 + 500) / 2 = 400.
        EngineFixture.startBehindTheCheck("{\"dp_max_stats\":2}", "{}");
        PollerRegistry registry = new PollerRegistry();
        // Before any poll is recorded, the given default, 7, is returned.
        assertEquals(7L, registry.getAverageDuration("activity-poll", 7L));
        pollFoundAfter(registry, 100);
        pollFoundAfter(registry, 300);
        pollFoundAfter(registry, 500);
        assertEquals(400L, registry.getAverageDuration("activity-poll", 7L));
    }
}
