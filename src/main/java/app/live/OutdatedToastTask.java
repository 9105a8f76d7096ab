/*
 * Shows a toast advising deletion of outdated programs, built with the owning ChannelCallback's
 * fragment context and string resources and passing 0 as the ToastMaker duration argument.
 */
package app.live;

import com.p1s.abdeb6e03.R;

import app.widget.ToastMaker;

public class OutdatedToastTask implements Runnable {

    public final ChannelCallback channelCallback;

    public OutdatedToastTask(ChannelCallback channelCallback) {
        this.channelCallback = channelCallback;
    }

    @Override
    public void run() {
        ChannelCallback channelCallback = this.channelCallback;
        ToastMaker.make(channelCallback.fragment.getContext(), channelCallback.fragment.getResources().getString(R.string.advise_delete_outdated_programs), 0).toast.show();
    }
}
