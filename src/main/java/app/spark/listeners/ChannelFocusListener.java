/*
 * Reacts when the channel tab gains focus. It opens the menu if it is hidden. If a refresh is
 * pending, it reloads the channel list once. It then marks the channel fragment as focused, sets
 * the shared Spark.focusState to 100 and selects the channel tab. If the preference under
 * Constants.prefKey, read with default -65535, is non-zero, focus moves on to the third panel tab.
 * Otherwise the pager shows the channel page, the list scrolls to the current channel and a hidden
 * layout is made visible.
 */
package app.spark.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;

import app.strings.StringLookup;
import app.util.AppUtils;

public class ChannelFocusListener implements View.OnFocusChangeListener {
    public final Spark spark;

    public ChannelFocusListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.decode(""), StringLookup.decode("") + hasFocus + StringLookup.decode("") + Spark.focusState);
        if (hasFocus) {
            if (!Spark.menuShown)
                spark.showMenu();
            if (Spark.needsRefresh) {
                // The flag is cleared before the reload, so one pending request causes exactly one
                // reload and adapter refresh.
                Spark.needsRefresh = false;
                spark.channelFragment.reload();
                spark.channelFragment.adapter.notifyDataSetChanged();
            }
            spark.channelFragment.focused = true;
            Spark.focusState = 100;
            spark.selectTab(spark.channelTab);
            if (AppUtils.getIntPref(Constants.prefKey, -65535) != 0)
                spark.thirdPanelTab.requestFocus();
            else {
                spark.viewPager.setCurrentItem(Constants.channelPage, false);
                spark.channelFragment.scrollToCurrent();
                RelativeLayout layout = spark.channelFragment.layout;
                // A null layout counts as visible, so showLayout is called only on an existing
                // layout that is hidden.
                if ((layout != null ? layout.getVisibility() : View.VISIBLE) != View.VISIBLE)
                    spark.channelFragment.showLayout(View.VISIBLE);
            }

        }
    }
}
