/*
 * On gaining focus, selects the fourth panel tab and switches the view pager to
 * Constants.fourthPanelPage without animation. Every focus change is logged, and losing focus does
 * nothing else.
 */
package app.spark.listeners;

import android.view.View;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;

import app.strings.StringLookup;

public class FourthPanelFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public FourthPanelFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.decode(""), StringLookup.decode("") + hasFocus);
        if (hasFocus) {
            spark.selectTab(spark.fourthPanelTab);
            spark.viewPager.setCurrentItem(Constants.fourthPanelPage, false);
        }
    }
}
