/*
 * Runs a three-step flow on an Activity. First, a GET through ApiClient fetches the version JSON.
 * Second, a dialog asks the user whether to update. Third, a raw OkHttp call streams the APK to
 * disk, after which finish launches the installer on the main thread. isNewer decides whether the
 * dialog appears at all. Every failure before the dialog is silent, while a download failure shows
 * a toast.
 */
package com.pelralia.teling.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.pelralia.teling.R;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.utils.SystemInfo;
import com.pelralia.teling.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the version URL for the newest app version ({success, version, url}). When it is newer than
 * the installed one, offers the update; on consent downloads the APK from url into the cache and
 * hands it to the system installer through MyFileProvider.
 */
public class UpdateChecker {

    public static void launch(final Activity activity, String versionUrl) {
        // The activity is both the context and the tag, so ApiClient.cancelRequests(activity)
        // drops the version check. No loading dialog is shown, the token is sent, and requestCode
        // 0 plays no part.
        ApiClient.sendRequestWithParams(activity, activity, 0, versionUrl, new HashMap<String, String>(), 0, new ResponseCallback() {
            @Override
            public void onResponse(String json, int code) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when version is missing; the exception lands
                    // in the catch and nothing is shown.
                    final String version = jsonObject.getString("version");
                    // optString yields an empty string when url is absent, whereas version must be
                    // present.
                    final String apkUrl = jsonObject.optString("url");
                    // The isFinishing check keeps the dialog from being built on an activity that
                    // is closing.
                    if (!jsonObject.getBoolean("success") || activity.isFinishing()
                            || !isNewer(version, SystemInfo.getAppVersionName(activity))) {
                        return;
                    }
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.update_title)
                            .setMessage(activity.getString(R.string.update_msg, version))
                            .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download(activity, apkUrl);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network and HTTP errors are ignored here, so the user sees nothing.
            @Override
            public void onFailure(String url, int code) {
            }
        }, false, true);
    }

    /**
     * Compares dotted versions number by number, a missing part counting as 0; anything that is
     * not a number counts as no update.
     */
    static boolean isNewer(String version, String installed) {
        try {
            // For example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns
            // true. "2.0" against "2" pads the missing part with 0, finds the versions equal and
            // returns false.
            String[] a = version.split("\\.");
            String[] b = installed.split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                // Parts are parsed only until the first difference. So "2.x" against "1.0" returns
                // true at the first part, before the x is ever parsed; only a non-number reached
                // before any difference gives false.
                int x = i < a.length ? Integer.parseInt(a[i]) : 0;
                int y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y) {
                    return x > y;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void download(final Activity activity, String apkUrl) {
        // The horizontal style shows the progress set during the download, out of the dialog's
        // default maximum of 100. The dialog is not cancelable, so it stays up until finish closes
        // it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(activity.getString(R.string.update_downloading));
        dialog.setCancelable(false);
        dialog.show();
        // The file name is fixed inside the cache directory, so each download overwrites the
        // previous APK.
        final File apk = new File(activity.getCacheDir(), "update.apk");
        // Built as a plain OkHttp request rather than through ApiClient, so no token header is
        // sent and the body can be streamed to disk.
        okhttp3.Request request = new okhttp3.Request.Builder().url(apkUrl).tag(activity).build();
        // These callbacks arrive on OkHttp's thread, which is why all UI work is routed through
        // finish.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(activity, dialog, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The output file is opened, and so emptied, before the status is checked; a
                // failing status then throws into the catch below and reports failure.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the size is unknown; the bar then stays at 0 until
                    // the download completes.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // For example, 3 MB done of 12 MB gives 25. Doing the multiplication
                            // in long keeps large files from overflowing.
                            dialog.setProgress((int) (done * 100 / total));
                        }
                    }
                    // Reached only after the whole body has been written and no read failed.
                    finish(activity, dialog, apk);
                } catch (IOException e) {
                    // Also covers the failing status thrown above; a partly written file is left
                    // behind but never installed.
                    finish(activity, dialog, null);
                }
            }
        });
    }

    /**
     * On the main thread: closes the dialog, then starts the installer, or tells of the failure
     * when apk is null.
     */
    private static void finish(final Activity activity, final ProgressDialog dialog, final File apk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog closes first in both cases.
                dialog.dismiss();
                if (apk == null) {
                    ToastUtils.showToast(activity, R.string.update_download_failed);
                    return;
                }
                // The authority must equal that of a FileProvider declared for this package, and
                // that provider's paths must cover the cache directory, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI, and NEW_TASK starts it
                // as its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
