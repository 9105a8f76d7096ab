/*
 * Click handler for the fullscreen button. It flips the player view between fixed-height and
 * fixed-width resize modes and swaps the button background to match. It acts only when
 * Spark.playerType is 1; for any other player type the click is ignored.
 */
package app.spark.listeners;

import android.view.View;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.p1s.abdeb6e03.R;

import org.bitspark.android.Spark;

public class FullscreenToggleListener implements View.OnClickListener {
    public final Spark spark;

    public FullscreenToggleListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(View v) {
        // Switches between fixed-width and fixed-height resizing and updates the button icon
        if (Spark.playerType == 1) {
            // Any mode other than fixed height, including one set elsewhere, leads to fixed height
            // on the next click.
            if (spark.playerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT) {
                spark.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                spark.fullscreenButton.setBackgroundResource(R.mipmap.fullscreen_back_icon_2x);
            } else {
                spark.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                spark.fullscreenButton.setBackgroundResource(R.mipmap.fullscreen_icon_2x);
            }
        }
    }
}
