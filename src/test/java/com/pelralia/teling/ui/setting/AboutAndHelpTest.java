/*
 * Checks the side screens reached from the mine tab, which are About and help, along with the
 * agreement paths into registration and the device-update screen. MineTab.tap returns the intent
 * the mine tab starts for a view, and MineTab.open builds that activity. Web pages are checked by
 * their title and by the WebView shadow's last loaded URL. Server-driven results are awaited with
 * StandIns.waitFor. A newer app version is offered only while the OFFERED file exists, and it is
 * deleted in finally.
 */
package com.pelralia.teling.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.login.LoginActivity;
import com.pelralia.teling.ui.main.MainActivity;
import com.pelralia.teling.ui.sign.AgreementActivity;
import com.pelralia.teling.ui.sign.RegisterActivity;
import com.pelralia.teling.utils.StreamUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest {

    /** The version the server stand-in offers, while this file exists. */
    private static final Path OFFERED = Paths.get("target/standins/data/app-version");

    @Before
    public void setUp() throws Exception {
        StandIns.host();
    }

    @Test
    public void aboutShowsTheVersionChecksTheServerAndOpensBrandPageAndDialer() throws Exception {
        String phone = StandIns.newPhone();
        StandIns.register(phone, "secret1");
        StandIns.logIn(phone, "secret1");
        // The About screen shows the installed version, 1.0.0, in check_update_mv.
        AboutTelingActivity about = MineTab.open(AboutTelingActivity.class, MineTab.tap(R.id.about_tv));
        assertEquals("1.0.0", ((MainMenuView) about.findViewById(R.id.check_update_mv)).getListContent());

        about.findViewById(R.id.check_update_mv).performClick();
        // With no OFFERED file nothing newer is offered, so the check answers with the
        // is_new_version toast.
        StandIns.waitFor(() -> about.getString(R.string.is_new_version).equals(ShadowToast.getTextOfLatestToast()));
        Files.write(OFFERED, "1.0.1".getBytes());
        try {
            // With 1.0.1 offered, the same click shows a dialog whose message is update_msg
            // formatted with 1.0.1. The wait keeps polling until that dialog is showing.
            about.findViewById(R.id.check_update_mv).performClick();
            StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && about.getString(R.string.update_msg, "1.0.1").equals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        } finally {
            Files.delete(OFFERED);
        }

        // The brand entry opens WebViewActivity with the houseofhello title and the brand page's
        // URL.
        about.findViewById(R.id.teLing_mv).performClick();
        assertPage(shadowOf(about).getNextStartedActivity(), "https://www.brand-site.example/products/hvac.html",
                about.getString(R.string.houseofhello));
        StandIns.waitFor(() -> true);
        about.findViewById(R.id.phone_mv).performClick();
        // The phone entry starts ACTION_DIAL with a tel: URI built from phone_line_number, which
        // only opens the dialer.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.phone_line_number), dial.getDataString());
    }

    @Test
    public void helpPagesShowTheirPageAndTitleAndCommonQuestionsComeFromAssets() throws Exception {
        // The help entry works without anyone logged in and opens the common questions web page.
        Intent help = MineTab.tap(R.id.question_tv);
        WebViewActivity page = assertPage(help, "https://app-server.example/web/problem/en", "Common questions");

        CommonQuestionActivity questions = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
        RecyclerView list = questions.findViewById(R.id.question_rl);
        String json = StreamUtils.readAll(questions.getAssets().open("Question_US.json"));
        // The expected row count comes from the asset itself. Splitting on the quoted key
        // "question" gives one more piece than there are keys, so 3 keys give 4 pieces and 3 rows.
        assertEquals(json.split("\"question\"").length - 1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("How do I add a device?", ((TextView) row.findViewById(R.id.tv_expand_title)).getText().toString());
        View answer = row.findViewById(R.id.expand_layout);
        // A collapsed answer measures zero height.
        answer.measure(0, 0);
        assertEquals(0, answer.getMeasuredHeight());
        row.findViewById(R.id.ll_expand).performClick();
        // Clicking ll_expand expands the answer over looper time, so 400 ms is run before
        // measuring again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        answer.measure(0, 0);
        assertTrue(answer.getMeasuredHeight() > 0);
    }

    @Test
    public void agreementScreenAndDialogLeadToRegistration() throws Exception {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        View sure = agreement.findViewById(R.id.sure_tv);
        // The confirm button stays disabled until agree_rb is checked, and it then opens
        // RegisterActivity.
        assertFalse(sure.isEnabled());
        ((CheckBox) agreement.findViewById(R.id.agree_rb)).setChecked(true);
        sure.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_now_tv).performClick();
        // register_now_tv shows a dialog fragment tagged "tag" asynchronously. Its text is the
        // whole en_agreement.txt asset, and agree_tv leads to RegisterActivity.
        StandIns.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("tag") != null);
        View dialog = login.getSupportFragmentManager().findFragmentByTag("tag").getView();
        assertEquals(StreamUtils.readAll(login.getAssets().open("en_agreement.txt")),
                ((TextView) dialog.findViewById(R.id.agree_msg_tv)).getText().toString());
        dialog.findViewById(R.id.agree_tv).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceUpdateScreenLeavesOnlyToMain() {
        DeviceUpdatetivity updating = Robolectric.buildActivity(DeviceUpdatetivity.class).setup().get();
        // The update screen hides its back icon, and the back key is consumed (onKeyDown returns
        // true) without finishing. Only back_tv leaves it, and only to MainActivity.
        assertEquals(View.GONE, updating.findViewById(R.id.back_iv).getVisibility());
        assertTrue(updating.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(updating.isFinishing());
        updating.findViewById(R.id.back_tv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(updating).getNextStartedActivity().getComponent().getClassName());
    }

    private static WebViewActivity assertPage(Intent intent, String url, String title) {
        // Opens the page from the intent and checks its title and the URL loaded into my_wv, then
        // returns the page.
        WebViewActivity page = MineTab.open(WebViewActivity.class, intent);
        assertEquals(title, ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.my_wv)).getLastLoadedUrl());
        return page;
    }
}
