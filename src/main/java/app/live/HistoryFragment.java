/*
 * Shows watch history as two lists: live channels in a horizontal row and videos in a vertical
 * grid, each replaced by a placeholder when that history is empty. refreshData reads
 * Spark.historyStore, builds HistoryAdapters and posts MSG_HISTORY_LOADED to Spark.handler. It
 * acts only once dataLoaded is true, which onStart sets, so on first creation the lists are filled
 * by onResume. Back or Left on the live placeholder sends MSG_BACK_TO_TAB.
 */
package app.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import org.bitspark.android.Config;
import org.bitspark.android.Spark;
import org.bitspark.android.types.ContentType;

import app.episode.HistoryAdapter;
import app.strings.StringLookup;
import app.ui.episode.SpaceItemDecoration;

public class HistoryFragment extends BaseKeyFragment implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener {

    public static final String TAG = StringLookup.get("");
    /**
     * Static, so shared by every instance. It takes the first non-empty content type found,
     * CHANNEL before VIDEO, and is never reset here.
     */
    public static ContentType currentSpec;
    public View rootView;
    public RelativeLayout historyMenu;
    public RelativeLayout livePlaceholder;
    public RelativeLayout vodPlaceholder;
    public RecyclerView liveRecycler;
    public RecyclerView vodRecycler;
    public HistoryAdapter liveAdapter;
    public HistoryAdapter vodAdapter;
    public GridLayoutManager gridManager;
    
    /**
     * Set true in onStart; until then refreshData only logs.
     */
    public boolean dataLoaded = false;

    public HistoryFragment() {
        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                }
                super.handleMessage(message);
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history, null);
        historyMenu = rootView.findViewById(R.id.history_menu);
        historyMenu.setOnKeyListener(this);
        // One decoration instance serves both recyclers, with 15 on each side in
        // SpaceItemDecoration's units.
        SpaceItemDecoration historyVSpaceDecoration = new SpaceItemDecoration(15, 15, 15, 15);
        liveRecycler = rootView.findViewById(R.id.history_live_rview);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        liveRecycler.setLayoutManager(horizontalLayoutManager);
        liveRecycler.addItemDecoration(historyVSpaceDecoration);
        liveRecycler.setOnFocusChangeListener(this);
        liveRecycler.setOnKeyListener(this);

        vodRecycler = rootView.findViewById(R.id.history_vod_rview);
        // The video grid's column count comes from Config.historySpanCount.
        gridManager = new GridLayoutManager(getContext(), Config.historySpanCount, RecyclerView.VERTICAL, false);
        vodRecycler.addItemDecoration(historyVSpaceDecoration);
        vodRecycler.setLayoutManager(gridManager);
        vodRecycler.setOnFocusChangeListener(this);
        vodRecycler.setOnKeyListener(this);

        livePlaceholder = rootView.findViewById(R.id.live_history_placehold);
        vodPlaceholder = rootView.findViewById(R.id.vod_history_placehold);

        livePlaceholder.setOnKeyListener(this);
        vodPlaceholder.setOnKeyListener(this);

        // On first creation, onStart has not run yet, so dataLoaded is false and this call only
        // logs. A view recreated on a started fragment loads here.
        refreshData();

        //初始化 data
        refreshData();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        String string = StringLookup.get("");
        Log.i(TAG, string);
        super.onResume();
        // onResume follows onStart, so dataLoaded is true here and both lists are rebuilt on every
        // resume, picking up history changes.
        refreshData();
    }

    @Override
    public void onStart() {
        String string = StringLookup.get("");
        Log.i(TAG, string);
        super.onStart();
        // Set after super.onStart so the onResume that follows performs the first real load.
        dataLoaded = true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.history_live_rview:
                // Focus is requested on the recycler both normally and from touch.
                if (hasFocus) {
                    String string = StringLookup.get("");
                    Log.i(TAG, string);
                    liveRecycler.requestFocus();
                    liveRecycler.requestFocusFromTouch();
                    return;
                }
                return;
            case R.id.history_vod_rview:
                if (hasFocus) {
                    String string2 = StringLookup.get("");
                    Log.i(TAG, string2);
                    vodRecycler.requestFocus();
                    vodRecycler.requestFocusFromTouch();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        boolean handled;
        boolean isDown;
        int id = view.getId();
        // isDown is true only for the first key-down; repeats and key-ups give false.
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            isDown = true;
        } else {
            isDown = false;
        }
        String string = Helpers.concat("", new StringBuilder(), keyCode);
        Log.i(TAG, string);


        // On the live placeholder every first key-down is consumed: Back and Left send
        // MSG_BACK_TO_TAB, and other keys are swallowed with no effect. Its key-ups and repeats go
        // to the base, which returns false for them.
        if (isDown && id == livePlaceholder.getId()) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_TAB);
                    break;
            }
            handled = true;
        } else {
            // On any other view, only a first Back key-down is handled, by the base class.
            handled = super.onKey(view, keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true for every event, so the view itself never processes touches. Only ACTION_UP
        // calls the click listener, through callOnClick.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            String toCrypt = StringLookup.get("") + event;
            Log.i(TAG, toCrypt);
            view.callOnClick();
        }
        return true;
    }

    public void refreshData() {
        String string = StringLookup.get("");
        Log.i(TAG, string);
        // Does nothing but log before onStart or while no history store exists.
        if (!dataLoaded || Spark.historyStore == null) {
            Log.i(TAG, StringLookup.get(""));
        } else {
            // An empty live history hides the row and shows its placeholder.
            if (liveRecycler == null || Spark.historyStore.getLiveHistory().size() <= 0) {
                liveRecycler.setVisibility(View.GONE);
                livePlaceholder.setVisibility(View.VISIBLE);
            } else {
                try {
                    // If the constructor throws, liveAdapter keeps its previous value (null on the
                    // first load), and that value is what the recycler gets.
                    liveAdapter = new HistoryAdapter(Spark.historyStore.getLiveHistory(), ContentType.CHANNEL, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                liveRecycler.setAdapter(liveAdapter);
                // Only set while null, so CHANNEL wins when both histories have entries.
                if (currentSpec == null) {
                    currentSpec = ContentType.CHANNEL;

                }
                liveRecycler.setVisibility(View.VISIBLE);
                livePlaceholder.setVisibility(View.GONE);
            }

            Log.i(HistoryFragment.TAG, StringLookup.get("") + (vodRecycler != null));
            if (vodRecycler == null || Spark.historyStore.getVodHistory().size() <= 0) {
                vodRecycler.setVisibility(View.GONE);
                vodPlaceholder.setVisibility(View.VISIBLE);
            } else {
                try {
                    vodAdapter = new HistoryAdapter(Spark.historyStore.getVodHistory(), ContentType.VIDEO, getActivity());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                vodRecycler.setAdapter(vodAdapter);
                if (currentSpec == null) {
                    currentSpec = ContentType.VIDEO;
                }
                vodRecycler.setVisibility(View.VISIBLE);
                vodPlaceholder.setVisibility(View.GONE);
            }
            // Posted after both lists are updated, on every refresh that passes the guard.
            Spark.handler.sendEmptyMessage(Spark.MSG_HISTORY_LOADED);
        }
    }

    /**
     * i is a View visibility constant; the call is ignored before onCreateView has found the menu.
     */
    public void setLayoutVisibility(int i) {
        if (historyMenu != null) {
            historyMenu.setVisibility(i);
        }
    }

    /**
     * Rebinds all rows of whichever adapters already exist without rebuilding them; adapters not
     * yet created are skipped.
     */
    public void notifyAdapters() {
        String toCrypt = StringLookup.get("");
        Log.i(TAG, toCrypt);
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
        if (vodAdapter != null) {
            vodAdapter.notifyDataSetChanged();
        }
    }
}
