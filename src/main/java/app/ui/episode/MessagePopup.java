/*
 * Shows a focusable message popup with a title, a body and a close button. Text sizes and box size
 * are scaled from fixed design values through ViewAdjuster and DisplayInfo. When connecting is
 * true the popup also shows a connecting label driven by a countdown from ChannelManager, and the
 * countdown is cancelled when the popup is dismissed. The close button dismisses the popup and
 * posts MSG_SHOW_MENU to Spark.handler.
 */
package app.ui.episode;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.channel.ChannelManager;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import app.ui.ViewAdjuster;
import app.strings.StringLookup;
import org.bitspark.android.Spark;
import app.display.DisplayInfo;

public class MessagePopup extends PopupWindow {
    public MessagePopup(Context context, String title, String content, boolean connecting) {
        super(context);
        LayoutInflater inflater = context
                .getSystemService(LayoutInflater.class);
        View root = inflater.inflate(R.layout.layout_pop_msg, null);
        TextView titleText = root.findViewById(R.id.message_title);
        TextView bodyText = root.findViewById(R.id.message_body);
        Button dismissButton = root.findViewById(R.id.close_button);
        LinearLayout messageHead = root.findViewById(R.id.message_head);
        int width;
        int height;
        int titleTextSize = 30;
        int bodyTextSize = 30;
        int bodyWidth = 500;
        int bodyHeight = 400;
        int buttonTextSize = 26;
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewAdjuster.scale(titleTextSize));
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewAdjuster.scale(bodyTextSize));
        dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewAdjuster.scale(buttonTextSize));
        // A null or empty title or content leaves the text from the layout in place.
        if (title != null && !title.equals("")) {
            titleText.setText(title);
        }
        if (content != null && !content.equals("")) {
            bodyText.setText(content);
        }
        ViewAdjuster.adjust(root, 3, 2);
        setContentView(root);
        width = ViewAdjuster.scale(bodyWidth);
        // Height is scaled by the ratio of screen height to design height. With designHeight 720
        // and screenHeight 1080, 400 * 1080 / 720 = 600 px. The 1f factor forces float math so the
        // ratio is not truncated to an integer.
        height = (int) (bodyHeight * 1f / DisplayInfo.instance.designHeight * DisplayInfo.instance.screenHeight);
        ViewAdjuster.adjust(titleText, 3, 2);
        ViewAdjuster.adjust(bodyText, 3, 2);
        ViewAdjuster.adjust(dismissButton, 3, 2);
        ViewAdjuster.adjust(messageHead, 3, 2);
        setWidth(width);
        setHeight(height);
        //make popup to be focusable
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        if (connecting) {
            TextView connectingText = root.findViewById(R.id.connectingTv);
            connectingText.setVisibility(View.VISIBLE);
            ViewAdjuster.adjust(connectingText, 4, 3);
            ViewAdjuster.adjust(connectingText, 3, 2);
            CountDownTimer timer = ChannelManager.getInstance().startConnectTimer(connectingText, context, this);
            // Cancelling on dismiss stops the countdown from updating the label after the popup is
            // gone, however the popup is dismissed.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                    timer.cancel();
                }
            });
        }
        // findViewById called on the button returns the button itself, because its own id matches.
        dismissButton.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs first, which also fires the onDismiss listener when connecting, and
                // only then is the menu message queued. Other ways of dismissing the popup do not
                // post this message.
                dismiss();
                Spark.handler.sendEmptyMessage(Spark.MSG_SHOW_MENU);
            }
        });
    }

}
