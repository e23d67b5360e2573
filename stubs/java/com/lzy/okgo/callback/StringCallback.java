// Stand-in for OkGo 3's StringCallback (com.lzy.okgo.callback): the reply body as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }

    /**
     * Does nothing here, whereas OkGo's AbsCallback prints the exception's stack trace.
     */
    @Override
    public void onError(Response<String> response) {
    }
}
