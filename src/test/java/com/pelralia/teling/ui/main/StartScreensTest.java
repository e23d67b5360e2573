/*
 * Covers the splash screen's routing and the main screen's tabs and back-key exit. The splash's
 * timing depends on both background replies and delayed posts on the paused main looper. Tests
 * therefore poll: each round sleeps 20 ms of real time, advances the looper by 100 ms and reads
 * the next started activity. After every test, settle waits until OkGo's OkHttp dispatcher has no
 * running or queued calls and then drains the main looper.
 */
package com.pelralia.teling.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lzy.okgo.OkGo;
import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.base.SplashActivity;
import com.pelralia.teling.ui.fragment.DeviceFragment;
import com.pelralia.teling.ui.fragment.GroupFragment1;
import com.pelralia.teling.ui.fragment.MineFragment;
import com.pelralia.teling.ui.login.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /** The screens' requests are answered within the test, not in the next one's set-up. */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    private static void settle() throws Exception {
        // Both running and queued calls are counted, because a call still waiting in the queue
        // would otherwise look like all work was done.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        StandIns.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashWithNoSavedAccountOpensLogin() throws Exception {
        // No account is saved in this test, so the splash must route to login.
        Intent start = new Intent().putExtra("com.pelralia.teling.ui.base.SplashActivity.CLOSE_ACTIVITY", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        Intent next = null;
        // At most 100 rounds, which is 2 s of sleep and 10 s of looper time, before next is
        // declared missing.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started login.
        assertTrue(splash.isFinishing());
    }

    /**
     * From the launcher: recreated from saved state the splash stays, a return to it starts no
     * second login, and a splash already gone starts none.
     */
    @Test
    public void splashStartsOneLoginAndNoneOnceGone() throws Exception {
        // isFirstLaunch is static, as setBoolean with a null target shows, so it keeps its value
        // between tests in the same process. It is reset here so this test always sees a first
        // launch.
        Field first = SplashActivity.class.getDeclaredField("isFirstLaunch");
        first.setAccessible(true);
        first.setBoolean(null, true);
        // Clears earlier process kills so that wasKilled reports only on this test's recreate.
        ShadowProcess.clearKilledProcesses();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.recreate();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Returning to the recreated splash must not start login again. Exactly one LoginActivity
        // start may appear over the whole wait.
        splash.pause().resume();
        List<String> started = started(splash.get());
        assertEquals(Collections.singletonList(LoginActivity.class.getName()), started);

        Intent start = new Intent().putExtra("com.pelralia.teling.ui.base.SplashActivity.CLOSE_ACTIVITY", false);
        // A splash destroyed straight after setup must start nothing, even while the looper runs
        // on.
        SplashActivity gone = Robolectric.buildActivity(SplashActivity.class, start).setup().pause().stop().destroy().get();
        assertEquals(Collections.emptyList(), started(gone));
    }

    /** The activities started while the main looper runs on for five seconds after the first. */
    private static List<String> started(SplashActivity splash) throws Exception {
        List<String> names = new ArrayList<>();
        // The loop stops at two names, because a second start already fails the callers' checks.
        for (int i = 0; i < 100 && names.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                names.add(next.getComponent().getClassName());
                // After the first start, i jumps to at least 50. For example, a hit at i = 3
                // leaves rounds 51 to 99, which is 49 more rounds of 100 ms, or about five seconds
                // of looper time to catch a late second start.
                i = Math.max(i, 50);
            }
        }
        return names;
    }

    @Test
    public void mainSwitchesItsThreeTabsAndExitsOnSecondBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // MainActivity opens on the device tab.
        assertShown(main, DeviceFragment.class);
        main.findViewById(R.id.tab_menu_group_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, GroupFragment1.class);
        main.findViewById(R.id.tab_menu_mine_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, MineFragment.class);
        // Recreated (a configuration change), it shows its restored tabs, each once.
        settle();
        controller.recreate();
        main = controller.get();
        // assertShown also requires exactly one visible fragment, so a restore that added a second
        // copy of a tab would fail here.
        assertShown(main, MineFragment.class);

        // The first back press only shows the exit_msg toast and leaves the activity running. A
        // second press finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        // Every fragment that is not hidden must be of the expected class, and there must be
        // exactly one, so a missing tab and a duplicate both fail.
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible++;
                assertEquals(shown, f.getClass());
            }
        }
        assertEquals(1, visible);
    }
}
