// Stand-in for OkGo's base Request (com.lzy.okgo): url, headers, tag and cache mode, executed through OkGo's OkHttpClient.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    public final String url;
    public Object tag;
    /**
     * The cache mode is stored but never read, so every mode goes to the network.
     */
    public CacheMode cacheMode = CacheMode.NO_CACHE;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    public okhttp3.Request build() {
        // OkGo also adds its global common headers and parameters; this build uses only what was
        // set on this request.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            // OkHttp refuses a header without a name; such a header is left out
            if (!h.getKey().isEmpty()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        return method(builder).build();
    }

    public void execute(final AbsCallback<T> callback) {
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(build());
        } catch (Exception e) {
            deliver(callback, null, -1, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, null, -1, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (r.code() == 404 || r.code() >= 500) {
                        deliver(callback, null, r.code(), new IOException("HTTP " + r.code()));
                    } else {
                        deliver(callback, callback.convertResponse(r), r.code(), null);
                    }
                } catch (Throwable e) {
                    deliver(callback, null, response.code(), e);
                }
            }
        });
    }

    public void deliver(final AbsCallback<T> callback, T body, int code, Throwable error) {
        final Response<T> response = new Response<>();
        response.body = body;
        response.code = code;
        OkGo.getInstance().delivery.post(() -> {
            if (error == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
