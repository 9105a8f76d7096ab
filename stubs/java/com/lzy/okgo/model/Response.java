// Stand-in for OkGo's Response (com.lzy.okgo): the converted body, or the exception of a failed request.
package com.lzy.okgo.model;

public class Response<T> {
    public T body;
    public int code = -1;
    public Throwable exception;

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
