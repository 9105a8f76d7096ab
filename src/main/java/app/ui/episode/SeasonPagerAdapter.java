/*
 * Supplies one EpisodeFragment per season page of the channel dialog's pager, with the page count
 * fixed at construction. Each fragment gets its season number in its arguments and an
 * EpisodeAdapter built from that season's sources with the builder's context.
 */
package app.ui.episode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.episode.EpisodeAdapter;
import com.tencent.mars.xlog.Log;

import org.bitspark.android.beans.ChannelBean;

public class SeasonPagerAdapter extends FragmentStateAdapter {
    public final int count;
    public final ChannelBean channel;
    public final ChannelDialog.Builder builder;

    public SeasonPagerAdapter(ChannelDialog.Builder builder, @NonNull FragmentActivity fa, ChannelBean channel, int count) {
        super(fa);
        this.builder = builder;
        this.channel = channel;
        this.count = count;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        int season;
        EpisodeAdapter episodeAdapter;
        try {
            // Pages are 0-based and seasons 1-based, so position 0 loads season 1.
            season = position + 1;
            episodeAdapter = new EpisodeAdapter(channel.getSeasonSources(season),
                    channel.getChid(),
                    channel.getLevel(),
                    channel.getName().getInit(),
                    builder.context);
        } catch (Exception e) {
            // A failure while reading the season or building its adapter is only logged under the
            // dialog's tag.
            Log.i(ChannelDialog.TAG, e.toString());
            return null;
        }
        EpisodeFragment fragment = new EpisodeFragment();
        Bundle args = new Bundle();
        args.putInt(EpisodeFragment.ARG_SEASON, season);
        fragment.setArguments(args);
        fragment.episodeAdapter = episodeAdapter;
        return fragment;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
