package app.spark.listeners;

import android.view.View;

import com.p1s.abdeb6e03.R;

import org.bitspark.android.Spark;

public class FullscreenToggleListener implements View.OnClickListener {
    public final Spark spark;

    public FullscreenToggleListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(View v) {
        // Switches between resize modes 1 and 2 and updates the button icon
        if (Spark.playerType == 1) {
            if (spark.playerView.getResizeMode() == 2) {
                spark.playerView.setResizeMode(1);
                spark.fullscreenButton.setBackgroundResource(R.mipmap.fullscreen_back_icon_2x);
            } else {
                spark.playerView.setResizeMode(2);
                spark.fullscreenButton.setBackgroundResource(R.mipmap.fullscreen_icon_2x);
            }
        }
    }
}
