/*
 * Creates the teling/temp, teling/icon and teling/crash folders under the external storage root
 * when external storage is mounted. findExternalStorageRoot finds that root by scanning
 * /proc/mounts for an sdcard mount that carries .android_secure. Failing that, it falls back to
 * Environment.getExternalStorageDirectory(). Of the three folders, only the icon folder has a
 * getter.
 */
package com.pelralia.teling.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class StorageDirs {

    private File iconDir;
    private File crashDir;
    private File tempDir;

    public StorageDirs() {
        // When storage is not mounted, all three fields stay null, so getIconDir() returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String root = findExternalStorageRoot();
            // With root /mnt/sdcard this gives /mnt/sdcard/teling/temp. mkdirs also creates the
            // missing teling parent.
            tempDir = new File(root, "/teling" + "/temp");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            iconDir = new File(root, "/teling" + "/icon");
            if (!iconDir.exists()) {
                iconDir.mkdirs();
            }
            crashDir = new File(root, "/teling" + "/crash");
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
        }
    }

    public File getIconDir() {
        return iconDir;
    }

    /**
     * Returns the second space-separated field of the first matching line, without its
     * /.android_secure suffix. Any exception, including a failed exec, returns the default
     * external storage path.
     */
    public String findExternalStorageRoot() {

        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        try {
            proc = runtime.exec("cat /proc/mounts");
            BufferedInputStream inputstream = new BufferedInputStream(proc.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] strArray = line.split(" ");
                    // For a line such as "dev /mnt/sdcard/.android_secure vfat rw 0 0", the line
                    // has at least five fields, and field 1 becomes /mnt/sdcard.
                    if (strArray != null && strArray.length >= 5) {
                        return strArray[1].replace("/.android_secure", "");
                    }
                }
                if (proc.waitFor() != 0) {
                    proc.exitValue();
                }
            }
            bufferedReader.close();
            inputstream.close();
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory().getPath();
        } finally {
            // Runs on every exit path, including the early return from inside the loop, so the cat
            // process is always destroyed.
            if (proc != null) {
                proc.destroy();
            }
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}
