/*
 * Starts the update download when confirm is pressed. It first checks for an activity and an
 * app-specific external downloads directory, showing a toast and stopping at the first one
 * missing. It then passes the release URL to OkGo with an ApkDownloadCallback that saves into that
 * directory. Once the request is queued, it greys out and disables confirm and skip, and cancel
 * too when this build is above incompatibleVersion, so they cannot be pressed during the download.
 */
package app.live;

import android.content.DialogInterface;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.p1s.abdeb6e03.R;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;

import app.data.UpdateState;
import app.strings.StringLookup;
import app.ui.episode.UpdateDialog;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final UpdateFragment owner;
    public final UpdateDialog.Holder updateInfo;
    public UpdateConfirmListener(UpdateFragment owner, UpdateDialog.Holder updateInfo) {
        this.owner = owner;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = UpdateState.info.release.url;
        if (owner.getActivity() == null) {
            Spark.showToast(StringLookup.get(""), 0);
            return;
        } else if (owner.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null) {
            Spark.showToast(StringLookup.get(""), 0);
            return;
        } else {
            String absolutePath = owner.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            if (absolutePath == null) {
                Spark.showToast(StringLookup.get(""), 0);
                return;
            } else {
                // The file name is the part of the URL after the last looked-up separator; with no
                // separator, lastIndexOf gives -1 and the whole URL is used.
                String fileName = url.substring(url.lastIndexOf(StringLookup.get("")) + 1);
                ((GetRequest) OkGo.get(url).cacheMode(CacheMode.NO_CACHE))
                        .execute(new ApkDownloadCallback(owner, absolutePath, fileName, dialog, updateInfo));
            }
        }
        // Reached only after the download has started; every early return above leaves the buttons
        // unchanged.
        int color = owner.getResources().getColor(R.color.dialog_btn_text);
        updateInfo.confirmButton.setClickable(false);
        updateInfo.confirmButton.setFocusable(false);
        updateInfo.confirmButton.setFocusableInTouchMode(false);
        updateInfo.skipButton.setClickable(false);
        updateInfo.skipButton.setFocusable(false);
        updateInfo.skipButton.setFocusableInTouchMode(false);
        updateInfo.skipButton.setTextColor(color);
        if(AppConfig.versionCode > UpdateState.info.incompatibleVersion) { //非强制兼容升级
            updateInfo.cancelButton.setTextColor(color);
            updateInfo.cancelButton.setFocusable(false);
            updateInfo.cancelButton.setClickable(false);
            updateInfo.cancelButton.setFocusableInTouchMode(false);
        }
    }
}
