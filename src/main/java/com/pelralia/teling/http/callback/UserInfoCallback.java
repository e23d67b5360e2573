/*
 * Adds a success hook that echoes back the caller's info type.
 */
package com.pelralia.teling.http.callback;

public interface UserInfoCallback extends BaseCallback {

    void onUserInfo(int infoType);

}
