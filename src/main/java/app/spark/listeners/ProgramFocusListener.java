/*
 * Reacts when the program tab gains focus. It selects the tab and opens the menu if it is hidden.
 * If a refresh is pending, it clears the flag and refreshes whichever panel, grid or list, the
 * program fragment is using. If the preference under Constants.prefKey, read with default -65535,
 * is non-zero, focus moves to the third panel tab. Otherwise the pager shows the program page and
 * a hidden layout is made visible.
 */
package app.spark.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;

import app.strings.StringLookup;
import app.util.AppUtils;

public class ProgramFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public ProgramFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.decode(""), StringLookup.decode("") + hasFocus);
        if (hasFocus) {
            spark.selectTab(spark.programTab);
            if (!Spark.menuShown)
                spark.showMenu();
            if (Spark.needsRefresh) {
                Spark.needsRefresh = false;
                if (spark.programFragment.gridMode)
                    spark.programFragment.gridPanel.refresh();
                else
                    spark.programFragment.listPanel.refresh();
            }
            if (AppUtils.getIntPref(Constants.prefKey, -65535) != 0)
                spark.thirdPanelTab.requestFocus();
            else {
                spark.viewPager.setCurrentItem(Constants.programPage, false);
                RelativeLayout layout = spark.programFragment.layout;
                if ((layout != null ? layout.getVisibility() : View.VISIBLE) != View.VISIBLE)
                    spark.programFragment.showLayout(View.VISIBLE);
            }
        }
    }
}
