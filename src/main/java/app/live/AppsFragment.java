/*
 * Shows the installed-app list in a vertical grid and fills it asynchronously. onCreateView
 * inflates the layout, wires key and focus listeners, builds the adapter and starts
 * Loader.loadApps with this fragment as the callback. onLoaded later hands the list to the adapter
 * and hides the spinner. Keys the adapter passes on go through a BackKeyListener into the
 * activity-scoped AppsViewModel. Keys on the menu and the recycler fall through to
 * BaseKeyFragment.onKey.
 */
package app.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import org.bitspark.android.Config;
import org.bitspark.android.view.CircularProgressBar;

import app.episode.AppListAdapter;
import app.loader.Loader;
import app.apps.AppEntry;
import app.strings.StringLookup;
import app.ui.episode.SpaceItemDecoration;
import app.viewmodel.AppsViewModel;

public class AppsFragment extends BaseKeyFragment implements View.OnKeyListener, View.OnFocusChangeListener, Loader.Callback<ArrayList<AppEntry>> {

    public static final String TAG = StringLookup.get("");
    public View rootView;
    public CircularProgressBar loadingProgress;
    public RecyclerView appsRecycler;
    /**
     * Stays null if the AppListAdapter constructor throws; onLoaded checks for this.
     */
    public AppListAdapter adapter;
    public AppsViewModel viewModel;

    public AppsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apps, null);
        String string = StringLookup.get("");
        Log.i(TAG, string);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.apps_menu);
        relativeLayout.setOnKeyListener(this);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        SpaceItemDecoration appsGridSpacesItemDecoration = new SpaceItemDecoration(0,0,0,0);
        appsRecycler = rootView.findViewById(R.id.apps_rview);
        // The column count comes from Config.appsSpanCount, and rows run top to bottom without
        // reversal.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), Config.appsSpanCount,GridLayoutManager.VERTICAL,false);

        appsRecycler.addItemDecoration(appsGridSpacesItemDecoration);
        appsRecycler.setLayoutManager(gridLayoutManager);
        appsRecycler.setOnFocusChangeListener(this);
        appsRecycler.setOnKeyListener(this);

        try {
            adapter = new AppListAdapter(getContext());
            // The handler reads viewModel through this fragment when a key arrives, so viewModel
            // must be set (below) before the adapter forwards its first key.
            adapter.onKeyHandler = new BackKeyListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appsRecycler.setAdapter(adapter);
        Loader.loadApps(getContext(), this);

        if (appsRecycler.getVisibility() == View.GONE) {
            appsRecycler.setVisibility(View.VISIBLE);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Scoped to the activity, so other fragments of that activity get this same AppsViewModel
        // and can observe its keyEvent.
        viewModel = new ViewModelProvider(getActivity()).get(AppsViewModel.class);
        return rootView;
    }

    @Override
    public void onLoaded(ArrayList<AppEntry> apps) {
        // adapter is null when its construction failed; the loaded list is then dropped, and only
        // the spinner is hidden.
        if (adapter != null) {
            adapter.apps = apps;
            adapter.notifyDataSetChanged();
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.getId();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        view.getId();
        if (event.getRepeatCount() == 0) {
            event.getAction();
        }
        String string = Helpers.concat("", new StringBuilder(), keyCode);
        Log.i(TAG, string);
        // The result is the base class's decision: true only for a first Back key-down, which it
        // consumes; every other key returns false.
        return super.onKey(view, keyCode, event);
    }
}
