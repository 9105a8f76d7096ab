/*
 * Base for fragments that handle keys: a first Back key-down is logged, passed to
 * AppUtils.handleBackPress and reported as handled. Every other key, including repeats and
 * key-ups, returns false, so the view goes on processing it.
 */
package app.live;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.mars.xlog.Log;

import app.base.BaseFragment;
import app.strings.StringLookup;
import app.util.AppUtils;

public class BaseKeyFragment extends BaseFragment {

    public BaseKeyFragment() {
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        view.getId();
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            String string = StringLookup.get("");
            String message = StringLookup.get("");
            Log.i(string, message);
            AppUtils.handleBackPress(getContext());
            return true;
        }
        return false;
    }
}
