/*
 * Exercises the profile screen reached from the mine tab's head image: editing nickname, gender,
 * age and area, and setting the avatar from the album and the camera. Each change is confirmed by
 * the set_ok toast through saved(), which also resets toasts so the next wait cannot match an old
 * one. Results are read back by opening the profile again, which loads them anew. The avatar is
 * checked by downloading the file whose name UserPreference keeps.
 */
package com.pelralia.teling.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelralia.teling.R;
import com.pelralia.teling.support.StandIns;
import com.pelralia.teling.ui.command.MainMenuView;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.StorageDirs;
import com.pelralia.teling.utils.TelingUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIns.host();
        phone = StandIns.newAccount();
    }

    @Test
    public void fieldsAreSavedAndShownAgainFromTheServer() throws Exception {
        UserProfileActivity profile = MineTab.open(UserProfileActivity.class, MineTab.tap(R.id.head_iv));

        profile.findViewById(R.id.nick_menu_view).performClick();
        // The nickname row starts NickEditActivity; its result goes back by hand with the intent
        // the profile started for a result.
        NickEditActivity nick = MineTab.open(NickEditActivity.class, shadowOf(profile).getNextStartedActivity());
        ((EditText) nick.findViewById(R.id.information_et)).setText("Tom");
        nick.findViewById(R.id.title_right_tv).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        saved(profile);

        // item2_rl of the gender dialog reads back below as female.
        MineTab.choose(profile, R.id.gender_menu_view, R.id.item2_rl);
        saved(profile);
        profile.findViewById(R.id.age_menu_view).performClick();
        // The year wheel gets the current year minus 1948; with the wheel assumed to begin at 1918
        // that is the year thirty years back, hence age "30" below.
        MineTab.pick(profile.getString(R.string.sure), Calendar.getInstance().get(Calendar.YEAR) - 1918 - 30);
        saved(profile);
        profile.findViewById(R.id.area_menu_view).performClick();
        // Wheels at 0 and 2 are expected to read back as "BeijingChaoyang", the two names joined.
        MineTab.pick(profile.getString(R.string.sure), 0, 2);
        saved(profile);

        UserProfileActivity again = MineTab.open(UserProfileActivity.class, MineTab.tap(R.id.head_iv));
        // The second screen loads from the server, so the nickname is waited for before the other
        // rows are read at once.
        StandIns.waitFor(() -> "Tom".equals(row(again, R.id.nick_menu_view)));
        assertEquals(again.getString(R.string.female), row(again, R.id.gender_menu_view));
        assertEquals("30", row(again, R.id.age_menu_view));
        assertEquals("BeijingChaoyang", row(again, R.id.area_menu_view));
        assertEquals("Tom", UserPreference.getInstance().getNickName());
    }

    @Test
    public void avatarFromAlbumAndCameraIsUploadedAndServedBack() throws Exception {
        UserProfileActivity profile = MineTab.open(UserProfileActivity.class, MineTab.tap(R.id.head_iv));

        byte[] album = {1, 2, 3, 4, 5};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is primed so reading the picked URI yields exactly these five
        // bytes.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(album));
        MineTab.choose(profile, R.id.head_layout, R.id.item1_rl);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The album choice is an ACTION_PICK, and its result carries the URI as data.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertServed(profile, album);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 7 by 5 PNG for the camera, unlike the album bytes; the served file must still
        // equal it byte for byte.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] photo = png.toByteArray();
        MineTab.choose(profile, R.id.head_layout, R.id.item2_rl);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written in the icon dir under the last path segment of EXTRA_OUTPUT before
        // the result with null data arrives, so the app finds it there.
        Files.write(new File(new StorageDirs().getIconDir(), output.getLastPathSegment()).toPath(), photo);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        assertServed(profile, photo);
        // The kept image name is that same file name.
        assertEquals(output.getLastPathSegment(), UserPreference.getInstance().getImage());
        UserProfileActivity again = MineTab.open(UserProfileActivity.class, MineTab.tap(R.id.head_iv));
        ImageView head = again.findViewById(R.id.head_image);
        // Glide puts the picture it fetched in place of the placeholder, which comes from a resource.
        StandIns.waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
    }

    private void assertServed(UserProfileActivity profile, byte[] bytes) throws Exception {
        saved(profile);
        // The image name is read after the toast, and the URL TelingUtils.getFileUrl builds from
        // it must serve exactly the uploaded bytes.
        assertArrayEquals(bytes, StandIns.get(TelingUtils.getFileUrl(UserPreference.getInstance().getImage())));
    }

    private static void saved(Activity screen) throws Exception {
        // Only the latest toast counts; the reset after the match keeps a later saved() from
        // passing on this same toast.
        StandIns.waitFor(() -> screen.getString(R.string.set_ok).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static String row(Activity screen, int id) {
        return ((MainMenuView) screen.findViewById(id)).getListContent();
    }
}
