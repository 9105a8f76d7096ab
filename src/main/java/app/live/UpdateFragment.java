package app.live;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mars.xlog.Log;

import java.io.IOException;

import app.data.Session;
import app.data.UpdateState;
import app.strings.StringLookup;
import app.ui.episode.UpdateDialog;
import app.util.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A fragment without a view that asks the service for its release (/data/release.json)
 * and offers the update dialog when that release is newer than this app and not skipped.
 */
public class UpdateFragment extends Fragment {
    public static final String TAG = "UpdateFragment";
    public UpdateDialog dialog;

    public UpdateFragment() {
    }

    public FragmentActivity h() {
        return getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (UpdateState.info == null) {
            checkRelease();
        }
    }

    public void checkRelease() {
        Request request = new Request.Builder().url(Session.getUrl(Session.urlKeys.release)).build();
        Handler main = new Handler(Looper.getMainLooper());
        AppUtils.buildHttpClient(StringLookup.get("")).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "release check failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                if (body == null) {
                    return;
                }
                try {
                    UpdateState state = UpdateState.parse(body);
                    main.post(() -> onRelease(state));
                } catch (RuntimeException e) {
                    Log.i(TAG, "bad release info: " + e);
                }
            }
        });
    }

    public void onRelease(UpdateState state) {
        UpdateState.info = state;
        if (state != null && state.isOffered() && isAdded() && h() != null && !h().isFinishing()) {
            showDialog();
        }
    }

    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = UpdateDialog.create(h(), this);
        dialog.show();
    }
}
