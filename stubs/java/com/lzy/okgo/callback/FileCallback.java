// Stand-in for OkGo's FileCallback (com.lzy.okgo): saves the response body as destFileDir/destFileName, reporting download progress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    public final String destFileDir;
    public final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null folder or file name fails here, whereas OkGo's FileCallback falls back to a
        // default folder and a name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                int percent = progress.totalSize > 0 ? (int) (progress.currentSize * 100 / progress.totalSize) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    postProgress(progress, percent / 100f);
                }
            }
        }
        postProgress(progress, 1f);
        return file;
    }

    public void postProgress(Progress progress, float fraction) {
        final Progress p = new Progress();
        p.currentSize = progress.currentSize;
        p.totalSize = progress.totalSize;
        p.fraction = fraction;
        OkGo.getInstance().delivery.post(() -> downloadProgress(p));
    }
}
