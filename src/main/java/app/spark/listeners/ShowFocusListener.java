/*
 * Reacts when the show tab gains focus. It opens the menu if it is hidden and selects the show
 * tab. If the preference under Constants.prefKey, read with default -65535, is non-zero, focus
 * passes to the third panel tab. Otherwise the pager switches to the show page without animation,
 * the show fragment scrolls to its current item, and its layout is made visible if it exists and
 * is hidden.
 */
package app.spark.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;

import app.strings.StringLookup;
import app.util.AppUtils;

public class ShowFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public ShowFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.decode(""), StringLookup.decode("") + hasFocus);
        if (hasFocus) {
            if (!Spark.menuShown)
                spark.showMenu();
            spark.selectTab(spark.showTab);
            if (AppUtils.getIntPref(Constants.prefKey, -65535) != 0)
                spark.thirdPanelTab.requestFocus();
            else {
                spark.viewPager.setCurrentItem(Constants.showPage, false);
                spark.showFragment.scrollToCurrent();
                RelativeLayout layout = spark.showFragment.layout;
                if ((layout != null ? layout.getVisibility() : View.VISIBLE) != View.VISIBLE)
                    spark.showFragment.showLayout(View.VISIBLE);
            }
        }
    }
}
