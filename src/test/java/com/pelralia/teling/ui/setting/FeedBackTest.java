/*
 * Drives the feedback screen under Robolectric: each test reaches FeedBackActivity from the main
 * screen's mine tab and works its real views. The tests then check either the send button's state
 * or what reaches the server. Images go in through the add tile, the album row of the dialog
 * fragment tagged "tag", and a hand-made ACTION_GET_CONTENT result holding file URIs. The grid is
 * read through cell(), which lays it out first. The first test matches a StandIns log line for the
 * phone kept by setUp, then downloads each uploaded name and compares bytes.
 */
package com.pelralia.teling.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.main.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the mine tab: images picked, previewed and removed, uploaded, then the feedback sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Phone of the account made fresh for each test; the feedback log line is matched against it.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIns.host();
        phone = StandIns.newAccount();
    }

    @Test
    public void feedbackWithTwoImagesReachesServer() throws Exception {
        FeedBackActivity feedback = openFeedback();
        TextView submit = feedback.findViewById(R.id.title_right_tv);
        // Four distinct byte arrays, so each upload can be traced to its source; only c and d
        // should be left after the removals below.
        byte[][] images = {image("a"), image("b"), image("c"), image("d")};

        pick(feedback, images[0], images[1], images[2]);
        RecyclerView grid = feedback.findViewById(R.id.recycler);
        // After three picks the count stays 3 with no add tile, so the grid holds at most three
        // images.
        assertEquals("three images, no add tile", 3, grid.getAdapter().getItemCount());

        // Preview the second image and delete it there.
        cell(grid, 1).performClick();
        // Tapping a cell starts the preview for a result; that intent builds ShowImageActivity so
        // its result can be fed back later.
        Intent preview = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, preview).setup().get();
        // 2/3: the tapped position 1 shows as the second of three.
        assertEquals("2/3", ((TextView) show.findViewById(R.id.title_tv)).getText().toString());
        show.findViewById(R.id.title_right_tv).performClick();
        // With b deleted the preview shows c, now the second of two.
        assertEquals("2/2", ((TextView) show.findViewById(R.id.title_tv)).getText().toString());
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shownResult = shadowOf(show);
        // The preview's code and intent are passed back by hand with the intent it was started
        // with, so the grid learns of the deletion.
        shadowOf(feedback).receiveResult(preview, shownResult.getResultCode(), shownResult.getResultIntent());
        // a, c and the add tile again, since the grid has room once more.
        assertEquals("two images and the add tile", 3, grid.getAdapter().getItemCount());

        // The first removed in the grid (b went in the preview), then a fourth added to c.
        cell(grid, 0).findViewById(R.id.ll_del).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        // d joins c, so the grid is full again and the add tile is gone.
        pick(feedback, images[3]);
        assertEquals(3, grid.getAdapter().getItemCount());

        ((EditText) feedback.findViewById(R.id.question_et)).setText("The fan is loud");
        feedback.findViewById(R.id.function_suggest_rb).performClick();
        // Send turns on only when both text and a type are set, as sendStaysOffWithoutTextOrType
        // checks.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Sending is asynchronous, so the success toast is polled for before the screen is checked
        // as finishing.
        StandIns.waitFor(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());

        // The supplier yields the Matcher once the log holds this account's line and null before,
        // so waitFor keeps polling and its result is used as the Matcher.
        Matcher m = StandIns.waitFor(() -> {
            Matcher found = Pattern.compile("feedback from " + phone + ": type (\\S+), images \\[(.*)\\], content (.*)")
                    .matcher(StandIns.log());
            return found.find() ? found : null;
        });
        assertEquals("2", m.group(1));
        assertEquals("The fan is loud", m.group(3));
        String[] names = m.group(2).split(", ");
        assertEquals(2, names.length);
        // Names come in grid order, c then d, and each download must equal the bytes pick wrote,
        // byte for byte.
        assertArrayEquals(images[2], download(names[0]));
        assertArrayEquals(images[3], download(names[1]));
    }

    @Test
    public void sendStaysOffWithoutTextOrType() throws Exception {
        FeedBackActivity feedback = openFeedback();
        TextView submit = feedback.findViewById(R.id.title_right_tv);
        EditText text = feedback.findViewById(R.id.question_et);
        // Send starts disabled with empty text and no type.
        assertFalse(submit.isEnabled());
        text.setText("No type chosen");
        assertFalse(submit.isEnabled());
        // text_num_tv shows the count typed: "No type chosen" is 14 characters.
        assertEquals("14", ((TextView) feedback.findViewById(R.id.text_num_tv)).getText().toString());
        text.setText("");
        feedback.findViewById(R.id.feedback_bug_rb).performClick();
        assertFalse(submit.isEnabled());
        text.setText("x");
        assertTrue(submit.isEnabled());
        text.setText("");
        // Clearing the text turns send off again, so the check runs on every change.
        assertFalse(submit.isEnabled());
    }

    /** Main screen, mine tab, feedback row. */
    private static FeedBackActivity openFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_menu_mine_rb).performClick();
        // The tab switch posts work to the main looper; idling lets the mine rows exist before
        // feedback_tv is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.feedback_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The row must start FeedBackActivity; its intent then builds the screen with its extras.
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
    }

    /** Taps the add tile, chooses the album, and answers the picker with the given images as the user's files. */
    private static void pick(FeedBackActivity feedback, byte[]... images) throws Exception {
        RecyclerView grid = feedback.findViewById(R.id.recycler);
        // The add tile is taken to be the last cell, so this works only while fewer than three
        // images are shown.
        cell(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.fiv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice dialog exists only after the looper idles; item1_rl is its album row.
        DialogFragment dialog = (DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("tag");
        dialog.getView().findViewById(R.id.item1_rl).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        List<Uri> uris = new ArrayList<>();
        for (byte[] image : images) {
            // Each image goes to a temp file in the app's cache dir and is passed as a file URI,
            // so the app reads real bytes.
            File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(file.toPath(), image);
            uris.add(Uri.fromFile(file));
        }
        Intent result = new Intent();
        // The clip starts from the first URI and the rest are added as items, so at least one
        // image must be passed or uris.get(0) throws.
        ClipData clip = ClipData.newRawUri("", uris.get(0));
        for (int i = 1; i < uris.size(); i++) {
            clip.addItem(new ClipData.Item(uris.get(i)));
        }
        result.setClipData(clip);
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, result);
        // Idling lets the app's result handling update the grid before the caller counts items.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's cell at the position, once laid out. */
    private static View cell(RecyclerView grid, int position) {
        // Measuring and laying out at 1000 by 1000 makes the RecyclerView bind holders; without
        // that findViewHolderForAdapterPosition returns null and itemView throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] image(String mark) {
        // Not a real JPEG, only distinct bytes; the upload is compared byte for byte, never
        // decoded.
        return ("JPEG bytes of photo " + mark).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] download(String fileName) throws Exception {
        // Fetches an uploaded file by its name through StandIns.get, for the byte comparison.
        return StandIns.get("https://api.example/app/api/other/file?fileName=" + fileName);
    }
}
