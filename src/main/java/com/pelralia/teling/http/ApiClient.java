/*
 * Builds an OkGo request from a numeric method code, a URL and string parameters, optionally adds
 * the user's token header and a loading dialog, and routes the outcome to a ResponseCallback
 * together with the caller's requestCode. sendRequest and UpdateChecker both go through
 * sendRequestWithParams. uploadFile is a separate multipart path that reports through
 * DownloadCallback. The tag passed in is what cancelRequests later matches.
 */
package com.pelralia.teling.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelralia.teling.R;
import com.pelralia.teling.http.callback.DownloadCallback;
import com.pelralia.teling.http.callback.ResponseCallback;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.utils.TelingUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's HTTP requests through OkGo. Method codes: 0 GET (parameters in the query), 1 POST,
 * 2 PUT, 3 DELETE (parameters as a form). Each request carries its tag, so cancelRequests(tag)
 * drops it and its callback. Callbacks run on the main thread.
 */
public class ApiClient {

    /**
     * The callback is dereferenced in both outcomes, so it must not be null.
     */
    public static void sendRequestWithParams(Context context, Object tag, int method, final String url,
                                             Map<String, String> params, final int requestCode,
                                             final ResponseCallback callback, boolean showLoading, boolean withToken) {
        Request<String, ?> request;
        switch (method) {
            case 1:
                request = OkGo.post(url);
                break;
            case 2:
                request = OkGo.put(url);
                break;
            case 3:
                request = OkGo.delete(url);
                break;
            // Any code other than 1, 2 or 3, including 0, becomes a GET.
            default:
                request = OkGo.get(url);
                break;
        }
        request.tag(tag);
        request.params(params);
        // The server knows the logged-in user by this header.
        if (withToken) {
            request.headers("token", UserPreference.getInstance().getToken());
        }
        // A loading dialog needs an Activity to show in.
        final ProgressDialog dialog = showLoading && context instanceof Activity
                ? ProgressDialog.show(context, null, context.getString(R.string.loading)) : null;
        // The dialog is dismissed in both outcomes before the callback runs, so it closes even if
        // the callback throws.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismiss(dialog);
                // requestCode comes back unchanged, so one callback serving several requests can
                // tell the replies apart; the body is passed as a raw string, and parsing it is
                // left to the callback.
                callback.onResponse(response.body(), requestCode);
            }

            @Override
            public void onError(Response<String> response) {
                dismiss(dialog);
                // Only the URL and the code are passed on; the HTTP status and the exception are
                // dropped here.
                callback.onFailure(url, requestCode);
            }
        });
    }

    /**
     * The same request with a single parameter.
     */
    public static void sendRequest(Context context, Object tag, int method, String url, String key, String value,
                                   int requestCode, ResponseCallback callback, boolean showLoading, boolean withToken) {
        // Holds just the one key/value pair.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        sendRequestWithParams(context, tag, method, url, params, requestCode, callback, showLoading, withToken);
    }

    /**
     * Posts the file as the multipart part "file" under fileName. A reply with success true reaches
     * onSuccess with the file's path; any other outcome reaches onError.
     */
    public static void uploadFile(Context context, String url, String fileName, final File file, final DownloadCallback callback) {
        Request<String, ?> request = OkGo.post(url);
        // Tagged with the context, so cancelRequests(context) also stops uploads started from it.
        request.tag(context);
        // The token is always sent here, unlike in sendRequestWithParams, where it is optional.
        request.headers("token", UserPreference.getInstance().getToken());
        request.params("file", file, fileName);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (TelingUtils.isSuccess(response.body())) {
                    // Reports the local file's absolute path, not anything taken from the reply
                    // body.
                    callback.onSuccess(file.getAbsolutePath());
                } else {
                    callback.onError(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // String.valueOf turns a missing exception into the text "null" rather than
                // throwing.
                callback.onError(String.valueOf(response.getException()));
            }
        });
    }

    public static void cancelRequests(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public static void cancelAllRequests() {
        // Drops every pending request under every tag, including requests started by other
        // screens.
        OkGo.getInstance().cancelAll();
    }

    private static void dismiss(ProgressDialog dialog) {
        // The isShowing check turns a second dismiss into a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
