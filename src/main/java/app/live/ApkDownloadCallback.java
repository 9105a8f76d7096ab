/*
 * Handles the download of the update package started by UpdateConfirmListener, sharing that
 * listener's fragment, dialog and view holder. While bytes arrive it hides the dialog's content
 * and shows a percentage bar. On failure it shows a toast and re-enables the cancel button only
 * when this build is newer than the incompatible version. On success it dismisses the dialog and
 * starts an install intent for the saved file.
 */
package app.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.p1s.abdeb6e03.R;

import java.io.File;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;

import app.data.UpdateState;
import app.strings.StringLookup;
import app.ui.episode.UpdateDialog;

public class ApkDownloadCallback extends FileCallback {
    public final UpdateFragment owner;
    public final DialogInterface dialog;
    public final UpdateDialog.Holder views;

    public ApkDownloadCallback(UpdateFragment owner, String destFileDir, String destFileName, DialogInterface dialog, UpdateDialog.Holder view) {
        super(destFileDir, destFileName);
        this.owner = owner;
        this.dialog = dialog;
        this.views = view;

    }

    @Override
    public void downloadProgress(Progress progress) {
        views.contentView.setVisibility(View.GONE);
        views.progressBar.setVisibility(View.VISIBLE);
        views.progressBar.setMax(100);
        // progress.fraction runs from 0 to 1, so 0.374 becomes 37.4 and the int cast truncates it
        // to 37.
        views.progressBar.setProgress((int) (progress.fraction * 100));
        views.contentView.requestFocus();
    }

    @Override
    public void onError(Response<File> response) {
        Spark.showToast(StringLookup.get(""), 0);
        // When this build's versionCode is not above incompatibleVersion, cancel stays greyed and
        // disabled, as UpdateConfirmListener left it.
        if(AppConfig.versionCode > UpdateState.info.incompatibleVersion) {
            int color = owner.getResources().getColor(R.color.dialog_btn_text);
            views.cancelButton.setTextColor(color);
            views.cancelButton.setFocusable(true);
            views.cancelButton.setClickable(true);
            views.cancelButton.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onSuccess(Response<File> response) {
        dialog.dismiss();
        //执行安装
        File file = response.body();
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24) {
            Context applicationContext = owner.getActivity().getApplicationContext();
            uri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".provider", file);
        }
        Intent intent = new Intent(StringLookup.get(""), uri);
        intent.putExtra(StringLookup.get(""), true);
        intent.setDataAndType(uri, StringLookup.get(""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        owner.getActivity().startActivity(intent);
    }
}
