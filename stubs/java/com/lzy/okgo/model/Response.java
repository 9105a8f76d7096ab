// Stand-in for OkGo's Response (com.lzy.okgo): the converted body and the HTTP status.
package com.lzy.okgo.model;

/**
 * No getException here, unlike OkGo's Response.
 */
public class Response<T> {
    public T body;
    public int code = -1;

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
