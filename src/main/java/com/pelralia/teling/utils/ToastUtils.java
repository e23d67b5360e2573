/*
 * Shows short toasts from a string, a string resource or one of the named common messages, which
 * all go through the string-resource overload.
 */
package com.pelralia.teling.utils;

import android.content.Context;
import android.widget.Toast;

import com.pelralia.teling.R;

/**
 * Short toasts, with the app's common messages.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        // A Toast needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // The text is resolved with the caller's context, so it follows that context's locale and
        // resources.
        showToast(context, context.getString(resId));
    }

    /** The server answered with a failure. */
    public static void showNetError(Context context) {
        showToast(context, R.string.net_error);
    }

    /** No answer came: the request failed or a command timed out. */
    public static void showNetTimeout(Context context) {
        showToast(context, R.string.net_timeout);
    }

    public static void showOffline(Context context) {
        showToast(context, R.string.device_offline);
    }

    public static void showDeviceNetError(Context context) {
        showToast(context, R.string.device_net_error);
    }

    public static void showSetOk(Context context) {
        showToast(context, R.string.set_ok);
    }

    public static void showSetError(Context context) {
        showToast(context, R.string.set_error);
    }
}
