package com.pelralia.teling.ui.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device tab against the stand-ins: the account's units, their state, both views. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    @Before
    public void setUp() {
        StandIns.host();
    }

    @Test
    public void cardViewShowsUnitsAndTheirState() throws Exception {
        MainActivity main = StandIns.loggedIn(StandIns.newPhone());
        StandIns.waitFor(() -> "26".equals(text(main, R.id.temperature_tv)));
        assertEquals(main.getString(R.string.device_type_txr00), text(main, R.id.out_device_name));
        assertEquals(main.getString(R.string.online), text(main, R.id.online_tv));
        assertEquals(main.getString(R.string.refrigeration), text(main, R.id.mode_tv));
        assertEquals(main.getString(R.string.standby), text(main, R.id.power_tv));
        assertEquals("1", text(main, R.id.device_name_tv));
        assertEquals(main.getString(R.string.mode_cool), text(main, R.id.device_model));
        assertEquals(main.getString(R.string.wind_auto), text(main, R.id.wind_model));
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
