/*
 * Raw reply hook: JSON text, or the URL on failure, each tagged with a request code.
 */
package com.pelralia.teling.http.callback;

public interface ResponseCallback {

    void onResponse(String json, int requestCode);
    void onFailure(String url, int requestCode);

}
