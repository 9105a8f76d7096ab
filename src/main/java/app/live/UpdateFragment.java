/*
 * Runs the release check once the page is both resumed and the pager's shown page, through
 * whichever of setUserVisibleHint and onResume comes last. The first check fetches and parses the
 * release info into the shared UpdateState.info. Later visits reuse that info and only decide
 * again whether to show the dialog. showDialog keeps at most one of its own dialogs open at a
 * time.
 */
package app.live;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mars.xlog.Log;

import app.data.ChannelRegistry;
import app.data.Session;
import app.data.UpdateState;
import app.ui.episode.UpdateDialog;

/**
 * The Update page, without a view: reached signed in, it asks the service for its release (/data/release.json)
 * once, and offers the update dialog when that release is newer than this app and not skipped.
 */
public class UpdateFragment extends Fragment {
    public static final String TAG = "UpdateFragment";
    public UpdateDialog dialog;

    public UpdateFragment() {
    }

    // The pager's shown page is told so (FragmentListAdapter); its neighbours are built and resumed too.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed stops the check when the hint arrives before the fragment is resumed; onResume
        // covers that case later.
        if (isVisibleToUser && isResumed()) {
            offer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            offer();
        }
    }

    public void offer() {
        if (!Session.isActive()) {
            return;
        }
        // A null info means no usable reply yet. A failed or null parse leaves it null, so the
        // next visit fetches again.
        if (UpdateState.info == null) {
            checkRelease();
        } else {
            onRelease(UpdateState.info);
        }
    }

    public void checkRelease() {
        ChannelRegistry.get(Session.getUrl(Session.urlKeys.release), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A RuntimeException from parsing is logged and dropped, leaving
                    // UpdateState.info as it was.
                    onRelease(UpdateState.parse(response.body()));
                } catch (RuntimeException e) {
                    Log.i(TAG, "bad release info: " + e);
                }
            }
        });
    }

    public void onRelease(UpdateState state) {
        UpdateState.info = state;
        // Rechecked here because the reply can arrive after the page was paused or swiped away.
        // The info is stored either way for the next visit.
        if (state != null && state.isOffered() && isResumed() && getUserVisibleHint()) {
            showDialog();
        }
    }

    public void showDialog() {
        // Repeated visits do not stack dialogs while one is already showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = UpdateDialog.create(getActivity(), this);
        dialog.show();
    }
}
