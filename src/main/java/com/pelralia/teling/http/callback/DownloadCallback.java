/*
 * Download listener: progress reports, a path on success, or an error message.
 */
package com.pelralia.teling.http.callback;

import com.lzy.okgo.model.Progress;

public interface DownloadCallback {

    void onProgress(Progress progress);
    void onSuccess(String path);
    void onError(String msg);

}
