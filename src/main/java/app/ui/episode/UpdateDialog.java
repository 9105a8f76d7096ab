/*
 * Builds the dialog that offers an app update, using the release in UpdateState.info. create()
 * inflates the layout, binds its views in a Holder kept on the dialog, and fills in the version
 * and description. It then wires the four buttons to listeners that receive the owning
 * UpdateFragment. Whether the installed version is still compatible decides two things: whether
 * cancelling and the back key are allowed, and which listener the cancel button gets.
 */
package app.ui.episode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.p1s.abdeb6e03.R;

import org.bitspark.android.AppConfig;

import app.data.UpdateState;
import app.live.CancelDialogListener;
import app.live.CloseDialogListener;
import app.live.DismissListener;
import app.live.SkipVersionListener;
import app.live.UpdateConfirmListener;
import app.live.UpdateFragment;

/** The update offer: release text, download progress, confirm, skip, cancel and close buttons. */
public class UpdateDialog extends Dialog {
    /**
     * Set by create(); lets the button listeners and others reach the dialog's views, such as the
     * progress bar, after it is built.
     */
    public Holder holder;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Holder {
        public View contentView;
        public TextView versionView;
        public TextView descriptionView;
        public ProgressBar progressBar;
        public Button confirmButton;
        public Button skipButton;
        public Button cancelButton;
        public Button closeButton;

        public Holder(View layout) {
            contentView = layout.findViewById(R.id.update_content);
            versionView = layout.findViewById(R.id.update_version);
            descriptionView = layout.findViewById(R.id.update_description);
            progressBar = layout.findViewById(R.id.update_progress);
            confirmButton = layout.findViewById(R.id.update_confirm);
            skipButton = layout.findViewById(R.id.update_skip);
            cancelButton = layout.findViewById(R.id.update_cancel);
            closeButton = layout.findViewById(R.id.update_close);
        }
    }

    /**
     * Adapts a DialogInterface.OnClickListener to a plain view click, passing this dialog and the
     * fixed button id it would get from a built-in dialog button.
     */
    public static View.OnClickListener button(final DialogInterface dialog, final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        };
    }

    /** Builds the dialog for UpdateState.info; a version up to incompatibleVersion must update (no cancel by back). */
    public static UpdateDialog create(Context context, UpdateFragment owner) {
        UpdateDialog dialog = new UpdateDialog(context, R.style.Dialog);
        // Inflated without a parent, so the layout is not attached anywhere until setContentView
        // adds it to the dialog.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        Holder holder = new Holder(layout);
        dialog.holder = holder;
        UpdateState.Release release = UpdateState.info.release;
        // For example, with incompatibleVersion 3, version 3 counts as incompatible and version 4
        // as compatible.
        boolean compatible = AppConfig.versionCode > UpdateState.info.incompatibleVersion;
        holder.versionView.setText(context.getString(R.string.ui_update_version,
                release.versionName == null ? String.valueOf(release.versionCode) : release.versionName));
        holder.descriptionView.setText(release.description == null ? "" : release.description);
        // The progress bar stays hidden until a download is started.
        holder.progressBar.setVisibility(View.GONE);
        holder.confirmButton.setOnClickListener(button(dialog, new UpdateConfirmListener(owner, holder), BUTTON_POSITIVE));
        holder.skipButton.setOnClickListener(button(dialog, new SkipVersionListener(owner), BUTTON_NEUTRAL));
        holder.cancelButton.setOnClickListener(button(dialog,
                compatible ? new CancelDialogListener(owner) : new DismissListener(owner), BUTTON_NEGATIVE));
        // The close button reports the same negative button id as cancel, but always goes to
        // CloseDialogListener.
        holder.closeButton.setOnClickListener(button(dialog, new CloseDialogListener(owner), BUTTON_NEGATIVE));
        // For an incompatible version, the back key and touching outside cannot close the dialog.
        dialog.setCancelable(compatible);
        dialog.setContentView(layout);
        // Focus starts on the confirm button, so OK on a remote accepts the update.
        holder.confirmButton.requestFocus();
        return dialog;
    }
}
