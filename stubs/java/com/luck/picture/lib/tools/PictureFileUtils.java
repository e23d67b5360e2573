// Stand-in for PictureSelector 2.x's PictureFileUtils (com.luck.picture.lib.tools): the folder the selector writes its
// camera shots and compressed copies to.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * The selector's folder in the app's cache, made when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "PictureSelector");
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the camera shots and compressed copies left in the selector's folder.
     */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
