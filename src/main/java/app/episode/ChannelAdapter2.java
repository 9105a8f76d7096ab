package app.episode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONReader;
import com.bumptech.glide.Glide;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.AppConfig;
import org.bitspark.android.view.GradientBorderView;

import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import app.ui.episode.ChannelDialog;
import app.live.LiveFragment;
import app.ui.ViewAdjuster;
import strings.StringDecoder;

// RecyclerView adapter for VOD channel items, with search filtering.
public class ChannelAdapter2 extends BaseChannelAdapter implements Filterable {

    public static final String logTag = StringDecoder.decode("");

    public ChannelItemListener listener;
    // Loads the channels in the background.
    public AsyncTask<String, ChannelBean, List<ChannelBean>>
            loadTask;
    // The list containing the channels.
    public List<ChannelBean> channels;

    // The context is required for resource
    // management.
    public Context context;
    // JSON array of the channels to load.
    public String json;
    public int categoryId;
    public int[] colors;
    // Cleared whenever a new adapter is created.
    public static ChannelDialog.Builder sharedState = null;

    public interface ChannelItemListener {
    }
    public ChannelAdapter2(List<ChannelBean> channels, Context context, int categoryId) {
        super(context, AppConfig.adapterStyle);
        this.colors = null;
        this.listener = null;
        this.context = context;
        this.channels = channels;
        this.categoryId = categoryId;
        sharedState = null;
    }

    // Loads the channels from a JSON array in the background.
    public ChannelAdapter2(String json, Context context, int categoryId) {
        super(context, AppConfig.adapterStyle);
        this.colors = null;
        this.listener = null;
        this.context = context;
        this.channels = new ArrayList<>();
        this.json = json;
        this.categoryId = categoryId;
        sharedState = null;
        StringDecoder.decode("");
        StringDecoder.decode("");
        loadTask = new LoadChannelsTask(this);
        loadTask.execute(json);
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                        viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vod_channel_item, viewGroup, false);
        return new ChannelViewHolder(itemView);
    }

    // Updates the view holder for an item.
    @Override
    public void onBindViewHolder(RecyclerView.
            ViewHolder holder, int i) {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        // The item at the selected position gets a border.
        boolean preselected = i == selectedIndex
                && focusIndex >= 0;
        // if the list is empty, just return;
        if (channels.size() == 0) {
            return;
        }
        int index = i;
        if (index >= channels.size()) {
            index = channels.size() - 1;
        }

        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        // Nothing is bound until the favorites are loaded.
        if (ChannelLevels.favorites == null) {
            return;
        }
        // Gets the current channel, by the adjusted item index.
        ChannelBean item = channels.get(index);
        // Get the channel bean name and small logo location.
        String itemName = item.getName().getInit();
        // the logo of the item.
        String itemLogo = item.getLogo().getImage().getSmall();
        if (itemLogo == null || itemLogo.isEmpty()) itemLogo = item.getLogo().getImage().getBig();
        // Whether the channel is a favorite.
        boolean isFavorite = ChannelLevels.favorites.contains(
                new StringBuilder().append("").append(channels.get(index).getChid()).toString());
        int starBackground = isFavorite ?
                R.drawable.favoritos_on :
                R.drawable.favoritos_off;
        if (isFavorite) {
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append("").append(itemName);
            itemName = nameBuilder.toString();
        }
        channelViewHolder.favoriteBar.setBackgroundResource(starBackground);
        channelViewHolder.channelName.setText(itemName);
        if (preselected) {
            // Gets the border view
            GradientBorderView imageBorder =
                    channelViewHolder.borderView;
            if (colors == null) {
                String[] colorKeys = new String[]{
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")};
                List<Integer> colorList = new ArrayList<>();
                // Go and fetch the colors and add it to the list.
                String colorKey;
                int currentColorRes;
                for (int ci = 0; ci < colorKeys.length; ci++) {
                    colorKey = colorKeys[ci];
                    currentColorRes = context.getResources()
                            .getIdentifier(colorKey,
                                    StringDecoder.decode(""),
                                    context.getPackageName());
                    // If it can not find the designated color, continue
                    // to next one.
                    if (currentColorRes == 0) continue;
                    // If everything is fine, add the color to the list.
                    colorList.add(ContextCompat.getColor(context,
                            currentColorRes));
                }
                // If only a single color was found, make a copy of it and
                // add it to
                // the list.
                if (colorList.size() == 1) {
                    colorList.add(colorList.get(0));
                }
                int[] colorArray = new int[colorList.size()];
                for (int ci = 0; ci < colorList.size(); ci++) {
                    colorArray[ci] = colorList.get(ci);
                }
                colors = colorArray;
            }
            // Sets the color for the border.
            imageBorder.setColor(colors);
            // Remembers the highlighted item.
            if (selectedIndex != highlightedPosition) {
                highlightedPosition = selectedIndex;
            }
            channelViewHolder.channelName.getPaint()
                    .setFakeBoldText(true);
        } else {
            // No border color.
            channelViewHolder.borderView.setColor(0);
            channelViewHolder.channelName.getPaint()
                    .setFakeBoldText(false);
        }
        channelViewHolder.itemView.setSelected(preselected);
        channelViewHolder.cellRoot.setOnFocusChangeListener(
                new FocusRequestListener(this));

        // Rounded loading and error images.
        Bitmap ld = BitmapFactory.decodeResource(context.
                getResources(), R.mipmap.loading);
        RoundedBitmapDrawable lbd = RoundedBitmapDrawableFactory.create(context.
                getResources(), ld);
        lbd.setCornerRadius(18.0F);
        lbd.getPaint().setAntiAlias(true);
        lbd.invalidateSelf();
        Bitmap ferr = BitmapFactory.decodeResource(context.getResources(), R.mipmap.load_error);
        RoundedBitmapDrawable errrbd = RoundedBitmapDrawableFactory.create(context.
                getResources(), ferr);
        errrbd.setCornerRadius(18.0F);
        errrbd.getPaint().setAntiAlias(true);
        errrbd.invalidateSelf();
        Glide.with(context).load(itemLogo).placeholder(lbd)
                .error(errrbd).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(false)
                .centerCrop().apply(
                        com.bumptech.glide.request.RequestOptions.bitmapTransform(
                                new com.bumptech.glide.load.resource.bitmap.RoundedCorners(18))).into(channelViewHolder.image);
        channelViewHolder.itemView.setOnLongClickListener(
                new FavoriteLongClickListener(this,
                        item, i));
        channelViewHolder.itemView.setOnClickListener(
                new EpisodeClickListener(this,
                        channelViewHolder, item));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    //Filtro de busqueda
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<ChannelBean> filtered = new ArrayList<>();
                String search = charSequence.toString().toLowerCase();

                // Datos como string
                List<ChannelBean> c = ChannelLevels.groups.get(ChannelRegistry.GROUP_ALL).channnels;

                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + c.size());

                for (int temp = 0; temp < c.size(); temp++) {
                    Log.i(StringDecoder.decode(""), c.get(temp).getSearch()+ " "+ search + " "+ c.get(temp).getSearch().toLowerCase().indexOf(search)  );
                    // Busca con indexOf el string introducido en los datos.
                    if (c.get(temp).getSearch().toLowerCase().indexOf(search) >= 0) {
                        // Guarda los datos encontrados en el list.
                        filtered.add(c.get(temp));

                    }
                }

                results.count = filtered.size();
                results.values = filtered;
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + results.count);
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                channels = (List<ChannelBean>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    // Parses the channels from JSON and adds them to the adapter one by one.
    public static class LoadChannelsTask extends
            AsyncTask<String, ChannelBean, List<ChannelBean>> {

        // Member fields
        public final ChannelAdapter2 owner;

        // Constructor.
        public LoadChannelsTask(ChannelAdapter2 owner) {
            this.owner = owner;
        }

        @Override
        public List<ChannelBean> doInBackground(String... strings) {
            // Must have only 1 string.
            String content = strings[0];
            // Build a json reader with a string reader instance.
            JSONReader reader;
            try {
                StringDecoder.decode("");
                StringDecoder.decode("");
                reader = new JSONReader(new StringReader(content));
                reader.startArray();
                while (reader.hasNext()) {
                    // If task is cancelled, then stop reading;
                    if (isCancelled()) break;
                    // A new channel is read, from the buffer.
                    ChannelBean cb;
                    cb = reader.readObject(ChannelBean.class);
                    publishProgress(cb);
                }
                StringDecoder.decode("");
                StringDecoder.decode("");
            } catch (Exception ise) {
                Log.i(StringDecoder.decode(""), ise.toString());
                cancel(false);   // a list read only in part is not cached
            }
            return null;
        }

        @Override
        public void onPostExecute(List<ChannelBean> channelBeans) {
            super.onPostExecute(channelBeans);
            StringDecoder.decode("");
            StringDecoder.decode("");
            int categoryId = owner.categoryId;
            // Cache the loaded list for this category.
            if (categoryId == -10 || categoryId >= 0) {
                com.google.common.cache.Cache<String, List<ChannelBean>> cache = LiveFragment.channelListCache;
                cache.put(String.valueOf(categoryId), owner.channels);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            StringDecoder.decode("");
            StringDecoder.decode("");
        }

        @Override
        public void onProgressUpdate(ChannelBean... channelBeans) {
            super.onProgressUpdate(channelBeans);
            // Only gets one!
            owner.channels.add(channelBeans[0]);
            owner.notifyItemInserted(owner.channels.size() - 1);
        }
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        // Widgets inside the recycler list view cell.
        public View cellRoot;
        public ImageView image;
        public TextView channelName;
        public LinearLayout favoriteBar;
        public GradientBorderView borderView;

        public ChannelViewHolder(View v) {
            super(v);
            // Get the cell root.
            cellRoot = v.findViewById(R.id.cell_root);
            // Get the image view.
            image = v.findViewById(R.id.image);
            // Get the channel name text view.
            channelName = v.findViewById(R.id.channel_name);
            // The favorite star container.
            favoriteBar = v.findViewById(R.id.favoritos1);
            // The border drawn when this cell is selected.
            borderView = v.findViewById(R.id.image_border);
            ViewAdjuster.adjust(v, 3, 2);
        }
    }
}
