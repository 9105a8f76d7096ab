/*
 * Shows installed-app entries as RecyclerView rows of icon and label, using the selection and
 * focus indices inherited from BaseChannelAdapter. Each bind picks the icon from three inputs: the
 * entry's cached drawable, its iconLoaded flag, and whether its APK file still exists. A freshly
 * loaded icon is stored back into the entry. A row gets the frame background only when it is the
 * selected row and focusIndex is non-negative. Every bound row receives an AppItemClickListener,
 * which moves the selection and launches the app.
 */
package app.episode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import org.bitspark.android.settings.ListSettings;

import app.apps.AppEntry;
import app.strings.StringLookup;
import app.ui.ViewAdjuster;

public class AppListAdapter extends BaseChannelAdapter {

    /**
     * Not assigned in this class. While it is null the adapter reports zero items, so nothing is
     * bound.
     */
    public ArrayList<AppEntry> apps;
    public Context context;
    public static final String TAG = StringLookup.resolve("");


    public AppListAdapter(Context context) {
        super(context, ListSettings.appListMode);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflate(parent, R.layout.app_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        final AppViewHolder holder = (AppViewHolder)_holder;
        StringBuilder builder = new StringBuilder();
        Helpers.append("", builder, position, "");
        Helpers.append(builder, selectedIndex, "");
        Log.i(TAG, builder.append(focusIndex).toString());
        // isLastIndex holds only for the selected row, and only while some focus index is set.
        // With selectedIndex 2, row 2 gets the frame when focusIndex is 2 and stays selected but
        // unframed when focusIndex is -1.
        boolean isSelected = position == selectedIndex;
        boolean isLastIndex = isSelected && focusIndex >= 0;
        holder.itemView.setSelected(isSelected);

        AppEntry appInfo = apps.get(position);
        holder.name.setText(appInfo.label);

        Drawable appIcon;
        // No cached icon: load it from the package if the APK exists, otherwise show the system
        // default and mark it not loaded. Cached but not loaded: reload it once the APK exists and
        // mark it loaded. Cached and loaded: reuse it.
        if (appInfo.icon == null) {
            if (appInfo.apkFile.exists()) {
                appInfo.icon = appInfo.info.loadIcon(appInfo.context.getPackageManager());
                appIcon = appInfo.icon;
            } else {
                appInfo.iconLoaded = false;
                appIcon = appInfo.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        } else {
            if (!appInfo.iconLoaded) {
                if (appInfo.apkFile.exists()) {
                    appInfo.iconLoaded = true;
                    appInfo.icon = appInfo.info.loadIcon(appInfo.context.getPackageManager());
                    appIcon = appInfo.icon;
                } else {
                    appIcon = appInfo.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                }
            } else {
                appIcon = appInfo.icon;
            }
        }
        holder.icon.setImageDrawable(appIcon);

        // Setting resource 0 removes the frame, so a recycled holder does not keep the frame from
        // an earlier selected row.
        if (isLastIndex) {
            holder.icon.setBackgroundResource(R.mipmap.apps_frame);
        } else {
            holder.icon.setBackgroundResource(0);
        }

        // A new listener is attached on every bind so that it carries the entry for this row, not
        // for the row the holder showed before.
        holder.itemView.setOnClickListener(new AppItemClickListener(this, appInfo));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);

            ViewAdjuster.adjust(view, 3, 2);
        }
    }
}
