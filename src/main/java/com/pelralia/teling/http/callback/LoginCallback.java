/*
 * Adds a login-success hook with token, image name and nickname.
 */
package com.pelralia.teling.http.callback;

public interface LoginCallback extends BaseCallback {

    void onLoginSuccess(String token, String headImg, String nickName);

}
