// Stand-in for OkGo's AbsCallback (com.lzy.okgo): converts the OkHttp response on the calling thread; the on* methods run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * No onStart or onFinish hooks here, unlike OkGo.
 */
public abstract class AbsCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
