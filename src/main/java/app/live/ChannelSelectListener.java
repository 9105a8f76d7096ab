/*
 * Stores the view that the channel list reports as selected on the owning LiveFragment and gives
 * it the EPG focus background.
 */
package app.live;

import android.view.View;
import android.widget.AdapterView;

import com.p1s.abdeb6e03.R;

public class ChannelSelectListener implements AdapterView.OnItemSelectedListener {
    public final LiveFragment owner;

    public ChannelSelectListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (view != null) {
            owner.selectedEpgView = view;
            // channelSelectedByUser is a one-shot flag: it suppresses the highlight for one
            // selection and is cleared here.
            if (!owner.channelSelectedByUser) {
                view.setBackgroundResource(R.drawable.epg_focus_bg);
            } else {
                owner.channelSelectedByUser = false;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
