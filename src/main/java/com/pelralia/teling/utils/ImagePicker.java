/*
 * Launches the album picker or the camera for a result and, once the activity forwards that
 * result, reports the saved file's name. An album pick is copied from its content URI into a newly
 * named file; a camera shot is written by the camera app to a file named before launch. imageName
 * is the state shared between openCamera and handleActivityResult.
 */
package com.pelralia.teling.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pelralia.teling.ui.model.UserPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the album or the camera into StorageDirs' icon folder under a new name,
 * then hands the name to the listener. The activity passes its results to handleActivityResult.
 */
public class ImagePicker {

    public interface OnImageSelectedListener {
        void onImageSelected(String imageName);
    }

    /**
     * These codes must reach handleActivityResult unchanged and must not clash with the activity's
     * own request codes.
     */
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_CAMERA = 102;

    private final Activity activity;
    private final OnImageSelectedListener listener;
    private String imageName;

    public ImagePicker(Activity activity, OnImageSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void openAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    /** The camera writes straight into the icon folder, reached through MyFileProvider. */
    public void openCamera() {
        imageName = newImageName();
        // The authority must match the FileProvider declared for this package, and the file must
        // lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(new StorageDirs().getIconDir(), imageName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Results of other requests, and cancelled ones, are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A pick that returns no URI is dropped without calling the listener.
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            imageName = newImageName();
            File file = new File(new StorageDirs().getIconDir(), imageName);
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // When the copy fails the listener is not called.
                e.printStackTrace();
                return;
            }
            listener.onImageSelected(imageName);
        } else if (requestCode == REQUEST_CAMERA) {
            // Reports the name chosen in openCamera; whether the file exists is not checked here.
            listener.onImageSelected(imageName);
        }
    }

    /** The user's phone and the time, so names differ between users and between pictures. */
    private static String newImageName() {
        // For username 13800000000 at millisecond 1234 this gives 13800000000_1234.jpg.
        return UserPreference.getInstance().getUsername() + "_" + System.currentTimeMillis() + ".jpg";
    }
}
