/*
 * Click handler that moves focus to Spark's firstFocusView, handing focus from the clicked view to
 * that target.
 */
package app.spark.listeners;

import android.view.View;

import org.bitspark.android.Spark;

public class FirstFocusClickListener implements View.OnClickListener {
    public final Spark spark;

    public FirstFocusClickListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(View view) {
        spark.firstFocusView.requestFocus();
    }
}
