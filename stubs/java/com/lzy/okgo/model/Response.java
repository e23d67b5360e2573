// Stand-in for OkGo 3's Response (com.lzy.okgo.model): a request's converted body, or the
// exception that ended it.
package com.lzy.okgo.model;

/**
 * Holds only a body and an exception; OkGo's Response also carries the status code, headers and
 * raw call.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
