// Stand-in for OkGo's PostRequest (com.lzy.okgo): upFile sends the file's bytes as the request body.
package com.lzy.okgo.request;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public File file;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public okhttp3.Request.Builder method(okhttp3.Request.Builder builder) {
        RequestBody body = file != null
                ? RequestBody.create(MediaType.parse("application/octet-stream"), file)
                : RequestBody.create(null, new byte[0]);
        return builder.post(body);
    }
}
