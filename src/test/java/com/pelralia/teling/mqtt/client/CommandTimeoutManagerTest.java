/*
 * Checks that CommandTimeoutManager runs a registered callback once its delay passes, skips it
 * after cancel, and lets a second registration of a key replace the first. Time is advanced
 * through Robolectric's loopers rather than waited for.
 */
package com.pelralia.teling.mqtt.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandTimeoutManagerTest {

    @Test
    public void timeoutReachesCallbackUnlessCancelled() {
        // Both tests ask for the name "test", which may give them one shared manager; their
        // distinct keys keep them from interfering.
        CommandTimeoutManager manager = CommandTimeoutManager.getInstance("test");
        AtomicInteger fired = new AtomicInteger();
        AtomicInteger cancelledFired = new AtomicInteger();
        manager.register("a", 50, fired::incrementAndGet);
        manager.register("b", 50, cancelledFired::incrementAndGet);
        manager.cancel("b");
        // Every looper is advanced, since the manager's handler may run on one other than the main
        // looper; 100 ms is past the 50 ms delay.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, fired.get());
        assertEquals(0, cancelledFired.get());
    }

    @Test
    public void aKeyRegisteredAgainWaitsItsOwnTime() {
        CommandTimeoutManager manager = CommandTimeoutManager.getInstance("test");
        AtomicInteger first = new AtomicInteger();
        AtomicInteger again = new AtomicInteger();
        manager.register("c", 50, first::incrementAndGet);
        // Registering c again replaces its 50 ms timer: after 100 ms nothing has fired, and after
        // the 60 s delay only the second callback runs.
        manager.register("c", 60000, again::incrementAndGet);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, first.get() + again.get());
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofMillis(60000));
        }
        assertEquals(0, first.get());
        assertEquals(1, again.get());
    }
}
