/*
 * Adds a plain success hook to the shared error hooks.
 */
package com.pelralia.teling.http.callback;

public interface SuccessCallback extends BaseCallback {

    void onSuccess();

}
