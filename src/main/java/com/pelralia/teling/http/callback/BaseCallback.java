/*
 * Shared error hooks: a server error code, or a failed request.
 */
package com.pelralia.teling.http.callback;

public interface BaseCallback {

    void onCodeError(int code);
    void onFailure();

}
