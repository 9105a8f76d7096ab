/*
 * Focus handler for the primary tab. Both given views take the focus state as their selected
 * state. On each focus gain, the primary content is shown, the secondary content is hidden and
 * loadPrimaryContent is called.
 */
package app.spark.listeners;

import android.view.View;

import org.bitspark.android.Spark;

public class PrimaryTabFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;
    public final View firstView;
    public final View secondView;

    public PrimaryTabFocusListener(Spark spark, View firstView, View secondView) {
        this.spark = spark;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        firstView.setSelected(hasFocus);
        secondView.setSelected(hasFocus);
        if (hasFocus) {
            spark.primaryContent.setVisibility(View.VISIBLE);
            spark.secondaryContent.setVisibility(View.GONE);
            spark.loadPrimaryContent();
        }
    }
}
