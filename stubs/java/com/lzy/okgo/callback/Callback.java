// Stand-in for OkGo 3's Callback (com.lzy.okgo.callback): converts the raw reply, then hears the
// result on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo's Callback also declares onStart, onFinish and progress methods, which this one lacks.
 */
public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
