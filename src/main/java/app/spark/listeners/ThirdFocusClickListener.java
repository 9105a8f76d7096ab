/*
 * Click handler that moves focus to Spark's thirdFocusView, handing focus from the clicked view to
 * that target.
 */
package app.spark.listeners;

import android.view.View;

import org.bitspark.android.Spark;

public class ThirdFocusClickListener implements View.OnClickListener {
    public final Spark spark;

    public ThirdFocusClickListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(View view) {
        spark.thirdFocusView.requestFocus();
    }
}
