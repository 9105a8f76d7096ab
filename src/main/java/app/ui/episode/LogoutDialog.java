/*
 * Builds a themed confirmation dialog from a two-button layout. Callers set the message, button
 * texts and listeners on the Builder, then call create. create inflates the layout, wires each
 * button whose text is set and hides each button whose text is null. The Builder is itself the key
 * listener of both buttons, which is why it keeps the created buttons in fields so it can refocus
 * them.
 */
package app.ui.episode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.p1s.abdeb6e03.R;


public class LogoutDialog extends Dialog {

    public LogoutDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnKeyListener {
        public Context context;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Button positiveButton;
        public Button negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Texts and listeners are read once here, so changing the Builder after create does not
         * affect the returned dialog.
         */
        public LogoutDialog create() {

            LayoutInflater inflater =
                    context.getSystemService(LayoutInflater.class);
            // instantiate the dialog with the custom Theme
            final LogoutDialog dialog = new LogoutDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_logout_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (positiveText != null) {
                positiveButton = layout.findViewById(R.id.positiveButton);
                positiveButton.setText(positiveText);
                positiveButton.setOnKeyListener(this);
                // A click only calls positiveListener with BUTTON_POSITIVE and does not dismiss
                // the dialog, so the listener must close it if needed. A button with text but no
                // listener shows and takes focus but does nothing on click.
                if (positiveListener != null)
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                negativeButton = layout.findViewById(R.id.negativeButton);
                negativeButton.setText(negativeText);
                negativeButton.setOnKeyListener(this);
                if (negativeListener != null)
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            //set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }

            final CircleProgressBar progressBar = layout.findViewById(R.id.dialog_progress);
            final ImageView icon = layout.findViewById(R.id.dialog_icon);
            dialog.setContentView(layout);
            return dialog;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back on either button is consumed and focus stays on that button, so Back pressed
            // while a button has focus never reaches the dialog and does not close it. Both the
            // key-down and the key-up of Back are consumed, since the event action is not checked.
            // Other keys return false and get default handling.
            switch (v.getId()) {
                case R.id.negativeButton:
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        negativeButton.requestFocus();
                        return true;
                    }
                    break;
                case R.id.positiveButton:
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        positiveButton.requestFocus();
                        return true;
                    }

            }
            return false;
        }

    }
}
