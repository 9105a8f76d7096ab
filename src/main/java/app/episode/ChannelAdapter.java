/*
 * Fills a ListView with channel rows built from ChannelBean objects. Each row shows an optional
 * Glide-loaded logo, the channel number and name, the current program name, a playing marker and a
 * marked-channel marker. Mode -3 sorts the supplied list in place by name and hides the numbers.
 * playingChid is static and shared by every instance; getView compares it with each channel id, so
 * callers set it and then refresh the list. Views are recycled through convertView, so each
 * marker's visibility is set on every call.
 */
package app.episode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringBuilders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bitspark.android.Options;
import org.bitspark.android.beans.ChannelBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.data.ChannelQuery;
import app.data.ChannelRegistry;
import com.bumptech.glide.request.RequestOptions;
import app.live.LiveFragment;
import app.strings.StringLookup;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.ui.ViewAdjuster;

public class ChannelAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself. In mode -3 it is sorted in place, so the caller sees the new
     * order too.
     */
    public List<ChannelBean> channels;
    public Context context;
    /**
     * Chid of the playing channel, compared on every getView. A change takes effect only after the
     * list redraws its rows.
     */
    public static int playingChid;
    public int mode;

    public ChannelAdapter(int mode, List<ChannelBean> channels, Context context) {
        this.mode = mode;
        this.channels = channels;
        // mode -3: channels are sorted by name and shown without their numbers
        if (mode == -3) {
            Log.i(StringLookup.resolve(""), StringLookup.resolve("") + this.channels.size());
            // Orders channels by getName().getInit() with String.compareTo. The comparator returns
            // 1 whenever the first name compares equal or greater, and -1 otherwise.
            Collections.sort(this.channels, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    ChannelBean p1 = (ChannelBean) o1;
                    ChannelBean p2 = (ChannelBean) o2;
                    return p1.getName().getInit().compareTo(p2.getName().getInit()) >= 0 ? 1 : -1;
                }
            });
        }

        new ArrayList<>();

        this.context = context;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    // Get bean
    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    // Get ID of bean
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than channel identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated view has the logo slot switched on when logos are enabled. A
        // recycled view keeps the visibility it was created with.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.channel_item, null);
            if (Options.showChannelLogos) {
                convertView.findViewById(R.id.channel_logo).setVisibility(View.VISIBLE);
            }
            ViewAdjuster.adjust(convertView, 3, 3);
        }

        // On the last row, down-focus points at the row's own id so D-pad down goes no further.
        // Other rows reset it to NO_ID so a recycled view does not carry the setting over.
        if (position == getCount() -1) {
            convertView.setNextFocusDownId(convertView.getId());
        } else {
            convertView.setNextFocusDownId(View.NO_ID);
        }

        ChannelBean.LogoBean.ImageBean imageBean = channels.get(position).getLogo().getImage();
        // Prefer the big logo, fall back to the small one.
        String url = !TextUtils.isEmpty(imageBean.getBig()) ? imageBean.getBig() : imageBean.getSmall();
        // A logo request uses the holder image as placeholder, corners rounded with radius 6, full
        // disk caching, memory caching and no crossfade.
        if (Options.showChannelLogos && !url.isEmpty()) {
            ImageView img = convertView.findViewById(R.id.channel_logo);
            RequestBuilder<Drawable> request = Glide.with(context).load(url);

            request.placeholder(R.mipmap.channel_logo_holder).apply(RequestOptions.bitmapTransform(new RoundedCorners(6))).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false).dontAnimate().into(img);
        } else if (Options.showChannelLogos) {
            ImageView img = convertView.findViewById(R.id.channel_logo);
            // Clearing any pending Glide request on the recycled ImageView first stops a late
            // result from replacing the placeholder.
            Glide.with(context).clear(img);
            img.setImageResource(R.mipmap.channel_logo_holder);
        }

        TextView tv = convertView.findViewById(R.id.channel_name);
        String name = channels.get(position).getName().getInit();
        // A number prefix appears only outside mode -3 and only for a sid above 0. For example,
        // sid 12 shows as 12, then a looked-up string, then the name, while sid 0 shows the name
        // alone.
        boolean hasSid = mode != -3 && channels.get(position).getSid() > 0;
        String text = hasSid ? channels.get(position).getSid() + StringLookup.resolve("") + name : name;
        tv.setText(text);
        TextView epgTV = convertView.findViewById(R.id.program_item);


        String programName;
        // A positive epgSameAs borrows the program name of that other channel id instead of this
        // channel's own id.
        if (channels.get(position).getEpgSameAs() > 0) {
            programName = ChannelQuery.programName(channels.get(position).getEpgSameAs());
        } else {
            programName = ChannelQuery.programName(channels.get(position).getChid());
        }

        if (programName.equals("")) {
            epgTV.setVisibility(View.GONE);
        } else {
            // A recycled view may have been hidden by an earlier row without a program, so it is
            // made visible again here.
            epgTV.setVisibility(View.VISIBLE); // for reuse
            epgTV.setText(programName);
        }
        // The tag holds the bean, so listeners can recover the channel from the view.
        convertView.setTag(channels.get(position));

        if (Options.touchEnabled) {
            // The listener is set only when touch is enabled. A recycled view keeps whatever touch
            // listener it already had.
            convertView.setOnTouchListener(touchListener);
        }
        ImageView playingIcon = convertView.findViewById(R.id.channel_started);
        ImageView markedIcon = convertView.findViewById(R.id.channel_type_icon);

        if (channels.get(position).getChid() == playingChid) {
            playingIcon.setVisibility(View.VISIBLE);
        } else {
            playingIcon.setVisibility(View.GONE);
        }

        // markedChannels is checked with the chid in text form, built through StringBuilders.
        if (ChannelRegistry.markedChannels.contains(StringBuilders.startWith("").append(channels.get(position).getChid()).toString())) {
            markedIcon.setVisibility(View.VISIBLE);
        } else {
            markedIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Only raises LiveFragment.channelClicked and logs the view id. Returning false leaves the
     * touch unconsumed, so normal click and focus handling still run.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i(StringLookup.resolve(""), StringLookup.resolve("") + v.getId());
            LiveFragment.channelClicked = true;
            return false;
        }
    };
}
