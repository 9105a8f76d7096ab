/*
 * Builds one season page of the episode grid entirely in code: a full-size, six-column
 * RecyclerView with spacing, bound to an adapter set from outside. While the page is resumed, its
 * list carries a fixed view id and loses it again on pause. As a result, a lookup by that id only
 * ever finds the season on screen.
 */
package app.ui.episode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p1s.abdeb6e03.R;

import app.episode.EpisodeAdapter;

/** One season page of the episode dialog: the season's episodes in a grid. */
public class EpisodeFragment extends Fragment {
    public static final String ARG_SEASON = "season";
    /**
     * Must be assigned before the view is created to be attached. Spark.chosenEpisodes reads it to
     * find the episode that plays.
     */
    public EpisodeAdapter episodeAdapter;
    public RecyclerView recyclerView;

    public EpisodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The list itself can take focus before its items do, so moving onto the page lands on the
        // grid first.
        recyclerView.setFocusable(true);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 6, GridLayoutManager.VERTICAL, false));
        // Adds 15 px to the right of and 22 px below every cell, and no extra space on the first
        // column or row.
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, 0, 15, 22));
        // The grid's size does not follow its content, so changes to the adapter do not trigger a
        // new layout of the list itself.
        recyclerView.setHasFixedSize(true);
        if (episodeAdapter != null) {
            recyclerView.setAdapter(episodeAdapter);
        }
        return recyclerView;
    }

    /** Only the season shown (the resumed page) has the id that the tabs go down to. */
    @Override
    public void onResume() {
        super.onResume();
        recyclerView.setId(R.id.episode_list_view);
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.setId(View.NO_ID);
    }
}
