/*
 * Checks the timer detail screens on their own, built directly by Robolectric with no login: how
 * repeat days map to a seven-bit mask, and what the time, temperature, mode and wind controls
 * allow. The wheel and picker helpers come from TimerTest. The screens' repeatMask and
 * temperatureIndex fields are read directly, and the temperature sent is temperatureIndex plus 16.
 */
package com.pelralia.teling.ui.device;

import static com.pelralia.teling.ui.device.Screens.pick;
import static com.pelralia.teling.ui.device.Screens.tap;
import static com.pelralia.teling.ui.device.Screens.tapInDialog;
import static com.pelralia.teling.ui.device.Screens.text;
import static com.pelralia.teling.ui.device.TimerTest.content;
import static com.pelralia.teling.ui.device.TimerTest.temperature;
import static com.pelralia.teling.ui.device.TimerTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelralia.teling.R;
import com.pelralia.teling.mqtt.model.InterTimer;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.device.inter.InterTimingDetailSetActivity;
import com.pelralia.teling.ui.device.inter.InterTimingDetailSetActivity1;
import com.pelralia.teling.ui.model.UserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the timer screens rest on: repeat days as bits, the time and temperature they allow. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

    @Before
    public void setUp() {
        StandIns.host();
    }

    @Test
    public void repeatDaysAreBitsFromMondayToSunday() throws Exception {
        // The InterTimer's sixth argument is the repeat mask 0x41, which is 65: Monday is bit 1
        // and Sunday bit 64, so the row reads Mon,Sun.
        InterTimingDetailSetActivity1 screen = Robolectric.buildActivity(InterTimingDetailSetActivity1.class,
                new Intent().putExtra("timerContent", new InterTimer(1, 1, 7, 0, 2, 0x41, 1, 0, 0, 0))).setup().get();
        assertEquals("Mon,Sun", content(screen, R.id.repeat_mv));
        assertEquals(0x41, screen.repeatMask);

        tap(screen.findViewById(R.id.repeat_mv));
        // Row 2 of the repeat list opens the custom-days dialog; checking day 7 and day 3 sets
        // bits 64 and 4.
        pick(screen, 2);
        tapInDialog(screen, R.id.day_cb_7);
        tapInDialog(screen, R.id.day_cb_3);
        tapInDialog(screen, R.id.sure_tv);
        // The custom-days label is written Sunday first with an ideographic comma, unlike the
        // Mon,Sun form built from a mask.
        assertEquals("Sun、Wed", content(screen, R.id.repeat_mv));
        assertEquals(64 + 4, screen.repeatMask);

        tap(screen.findViewById(R.id.repeat_mv));
        // Row 1 means every day, so all seven bits are set; row 0 runs once, with mask 0.
        pick(screen, 1);
        assertEquals(127, screen.repeatMask);
        tap(screen.findViewById(R.id.repeat_mv));
        pick(screen, 0);
        assertEquals(0, screen.repeatMask);
        assertEquals(screen.getString(R.string.execute_one), content(screen, R.id.repeat_mv));
    }

    @Test
    public void timeStaysWithinADayAndTemperatureWithin16And30() throws Exception {
        // Built with no intent, the screen starts with no time chosen and its save button
        // disabled.
        InterTimingDetailSetActivity screen = Robolectric.buildActivity(InterTimingDetailSetActivity.class).setup().get();
        assertEquals(screen.getString(R.string.choose_time), text(screen, R.id.time_tv));
        assertFalse(screen.findViewById(R.id.title_right_tv).isEnabled());
        // Turning 99 items overshoots both wheels, which stop at 23 and 59; once a time is chosen,
        // saving is enabled.
        turn(screen.findViewById(R.id.hour_wheel), TimerTest.timeRow(screen), 99, () -> text(screen, R.id.time_tv).startsWith("23:"));
        turn(screen.findViewById(R.id.minute_wheel), TimerTest.timeRow(screen), 99, () -> "23:59".equals(text(screen, R.id.time_tv)));
        assertTrue(screen.findViewById(R.id.title_right_tv).isEnabled());

        // Index 99 overshoots the temperature list as well and settles at index 14, so 14 + 16 =
        // 30; index 0 gives 16.
        temperature(screen, 99, 14);
        assertEquals("30°C", content(screen, R.id.temperature_mv));
        assertEquals(30, screen.temperatureIndex + 16);
        temperature(screen, 0, 0);
        assertEquals(16, screen.temperatureIndex + 16);

        // Fan keeps 24; dehumidify runs on low wind only; auto goes back to auto wind.
        tap(screen.findViewById(R.id.model_mv));
        // Mode row 2 sets the temperature back to 24, which is index 8.
        pick(screen, 2);
        assertEquals(24, screen.temperatureIndex + 16);
        tap(screen.findViewById(R.id.model_mv));
        // Mode row 3 forces wind_array[0] and disables the wind row; mode row 4 sets
        // wind_array[3].
        pick(screen, 3);
        assertEquals(screen.getResources().getStringArray(R.array.wind_array)[0], text(screen, R.id.wind_tv));
        assertFalse(screen.findViewById(R.id.wind_rl).isEnabled());
        tap(screen.findViewById(R.id.model_mv));
        pick(screen, 4);
        assertEquals(screen.getResources().getStringArray(R.array.wind_array)[3], text(screen, R.id.wind_tv));

        // In °F the labels change, not the value sent.
        UserPreference.getInstance().saveTempUnit(2);
        // A new screen is built so that the unit change takes effect.
        InterTimingDetailSetActivity fahrenheit = Robolectric.buildActivity(InterTimingDetailSetActivity.class).setup().get();
        temperature(fahrenheit, 99, 14);
        // 30 °C shows as 86.0 °F (30 × 1.8 + 32), while the index still gives 30.
        assertEquals("86.0°F", content(fahrenheit, R.id.temperature_mv));
        assertEquals(30, fahrenheit.temperatureIndex + 16);
    }
}
