/*
 * Checks the command time-out. Two set commands go out with the same action. The reply key of one
 * is cancelled by hand. The Robolectric clock is then moved past the deadline in two steps. Each
 * command's time-out callback bumps its own counter, so the counters show which time-outs fired.
 */
package com.pelralia.teling.mqtt.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelralia.mqtt.android.MqttManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCommandsTest {

    /**
     * Callback for commands whose success or data this test ignores; only the time-out runnable
     * passed beside it is observed.
     */
    private static final DeviceCommands.ResultCallback NO_RESULT = new DeviceCommands.ResultCallback() {
        @Override
        public void onSuccess(String topic) {
        }

        @Override
        public void onData(String topic, String data) {
        }
    };

    /**
     * A command nobody answers times out after 10 s; one whose reply arrives (the reply's mac and
     * action cancel it, as CommunicationActivity does) does not.
     */
    @Test
    public void unansweredCommandTimesOut() {
        // MqttManager is set up before any command is sent, and its callback ignores every event,
        // so nothing but the time-outs shows in the counters.
        MqttManager.Companion.init(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        }, RuntimeEnvironment.getApplication());
        AtomicInteger unanswered = new AtomicInteger();
        AtomicInteger answered = new AtomicInteger();
        DeviceCommands.sendSetCommand("TXR00", "D1", "{\"action\":\"in_power\"}", NO_RESULT, unanswered::incrementAndGet);
        DeviceCommands.sendSetCommand("TXR00", "D2", "{\"action\":\"in_power\"}", NO_RESULT, answered::incrementAndGet);
        // The cancel key is the mac followed by what parseAction yields for the reply, so it must
        // equal the key sendSetCommand stored for D2; a mismatch would leave D2's time-out running
        // and make answered 1.
        CommandTimeoutManager.getInstance(DeviceCommands.setTagAction)
                .cancel("D2" + DeviceCommands.parseAction("{\"action\":\"in_power\",\"code\":0}"));

        // At 9 s neither deadline has passed; 9 + 2 = 11 s is past it, so the unanswered time-out
        // must fire between the two checks.
        idleFor(9000);
        assertEquals(0, unanswered.get());
        idleFor(2000);
        assertEquals(1, unanswered.get());
        assertEquals(0, answered.get());
    }

    /** Moves the shared clock once, then runs what became due on every looper. */
    private static void idleFor(long millis) {
        // The clock is advanced once, not per looper, so every looper sees the same time and runs
        // every task due by then.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }
}
