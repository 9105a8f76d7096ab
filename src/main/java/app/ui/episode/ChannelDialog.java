/*
 * Fills a channel dialog's content view with either season tabs over a paged episode list or a
 * single episode list. Builder.updateChannel stores the channel, shows its description and calls
 * showChannel, which picks the layout from the season count. The static currentDialog is shared
 * with the key and show listeners, which dismiss it and read its pendingFocus flag. contentView
 * must be set before showChannel does any work.
 */
package app.ui.episode;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.episode.EpisodeAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;
import com.telrelor.LogoMovie;

import app.strings.StringLookup;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.view.LeanbackTabLayout;

public class ChannelDialog extends Dialog {
    public static String TAG = StringLookup.lookup("");
    /**
     * Starts true so DialogShowListener moves focus to the first season tab only on the first show
     * of this dialog.
     */
    public boolean pendingFocus = true;

    public ChannelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Shared by all builders. dismissCurrent, DialogKeyListener and DialogShowListener read
         * it, so it must be set before any of them runs.
         */
        public static ChannelDialog currentDialog;
        public final Context context;
        public View contentView;
        public ChannelBean channel = null;

        public Builder(Context context) {
            this.context = context;
        }

        public static void dismissCurrent() {
            Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
            // A null or already hidden dialog makes this a no-op, so repeated calls are harmless.
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }

        public void updateChannel(ChannelBean channel) {
            this.channel = channel;
            // The description view changes only for a non-empty description; otherwise it keeps
            // its layout default. With a null contentView this is skipped, and showChannel then
            // logs and returns.
            if (contentView != null && channel.getDescription() != null && !channel.getDescription().isEmpty()) {
                TextView description = contentView.findViewById(R.id.description);
                description.setText(channel.getDescription());
                description.setVisibility(View.VISIBLE);
            }
            showChannel(channel);
        }

        public void showChannel(ChannelBean channel) {
            if (contentView == null) {
                Log.i(TAG, StringLookup.lookup(""));
                return;
            }
            // More than one season gets the tabbed pager, and 0 or 1 falls through to the flat
            // source list. Example: seasons = 3 gives pages 0 to 2, labelled 1 to 3 by
            // TabConfigurator, which load seasons 1 to 3 in SeasonPagerAdapter.
            int seasons = channel.getSeasons();
            if (seasons > 1) {
                LeanbackTabLayout layout = contentView.findViewById(R.id.seasons);
                ViewPager2 pager = contentView.findViewById(R.id.view_pager);
                View underline = contentView.findViewById(R.id.season_underline);
                underline.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
                layout.setupWithViewPager(pager);
                SeasonPagerAdapter adapter = new SeasonPagerAdapter(this, (FragmentActivity) context, channel, seasons);
                // The adapter must be on the pager before attach, because attach reads it to
                // create one tab per page.
                pager.setAdapter(adapter);
                TabLayoutMediator mediator = layout.mediator =
                        new TabLayoutMediator(layout, pager,
                                new TabConfigurator(this, contentView));
                // attach the mediator: link tab selection, page changes and adapter updates
                if (mediator.isAttached()) {
                    throw new IllegalStateException(StringLookup.lookup(""));
                }
                RecyclerView.Adapter<?> pagerAdapter = pager.getAdapter();
                if (pagerAdapter == null) {
                    throw new IllegalStateException(StringLookup.lookup(""));
                }
                // registers the page callback, the tab listener and the adapter observer, then adds the tabs
                mediator.attach();
                // This runs after attach has created the tabs, so the indicator can jump to the
                // current page. The focus loop below also needs the tabs to exist.
                layout.setScrollPosition(pager.getCurrentItem(), 0f, true, true);
                for (int i = 0; i < layout.getTabCount(); i++) {
                    TabLayout.Tab tab = layout.getTabAt(i);
                    if (tab != null) {
                        // Down from any tab moves focus into the episode list, while
                        // TabKeyListener keeps left and right presses from leaving the tab row at
                        // its ends.
                        tab.view.setNextFocusDownId(R.id.episode_list_view);
                        tab.view.setOnKeyListener(new TabKeyListener(this, tab, layout));
                    }
                }
            } else {
                // Without sources nothing is bound, and the episode view stays as the layout
                // provides it.
                if (channel.getSources() != null && !channel.getSources().isEmpty()) {
                    RecyclerView episodeList = contentView.findViewById(R.id.episode_view);
                    String poster = channel.getLogo().getImage().getBig();
                    LogoMovie.setImageFromUrl(poster);
                    android.util.Log.d(poster, poster);
                    // Exceptions from building the adapter are only logged, so the dialog stays
                    // open with an empty list.
                    try {
                        episodeList.setAdapter(new EpisodeAdapter(channel.getSources(),
                                channel.getChid(),
                                channel.getLevel(),
                                channel.getName().getInit(),
                                context, true));
                    } catch (Exception e) {
                        Log.i(TAG, e.toString());
                    }
                }
            }
        }
    }
}
