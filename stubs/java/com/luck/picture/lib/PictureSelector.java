// Stand-in for PictureSelector 2.x's PictureSelector (com.luck.picture.lib): starts a media selection from an
// activity on the device's own picker or camera, reads its result, and opens a video or audio file in the device's
// player.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Picks from the device's files: mimeType is PictureMimeType.ofAll(), ofImage(), ofVideo() or ofAudio().
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    /**
     * Takes a new photo (a video for PictureMimeType.ofVideo()) with the device's camera.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * The selection from the result of the last forResult: the media given to selectionMedia followed by those
     * picked or shot now, at most maxSelectNum in all. An empty list when nothing was started.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The list is rebuilt from the last started selection, which is kept in a static field,
        // and data only supplies the picked URIs; the library instead parcels the finished list
        // into the result intent.
        PictureSelectionModel launched = PictureSelectionModel.launched;
        return launched == null ? new ArrayList<LocalMedia>() : launched.readResult(data);
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(activity, path), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * A content URI as it is; a file path through the app's file provider (authority: package name +
     * ".fileprovider"), as other apps may not open file URIs.
     */
    static Uri uriOf(Activity activity, String path) {
        if (path.startsWith("content:")) {
            return Uri.parse(path);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
    }
}
