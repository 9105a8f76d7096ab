/*
 * Handles a tap on one app row. It moves the adapter's selection and focus to the tapped row and
 * redraws both the old and the new row. It then launches the tapped app, unless the package has no
 * launch intent or equals BuildInfo.packageName.
 */
package app.episode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.bitspark.android.BuildInfo;

import app.apps.AppEntry;

public class AppItemClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final AppEntry appInfo;

    public AppItemClickListener(AppListAdapter adapter, AppEntry info) {
        this.adapter = adapter;
        this.appInfo = info;
    }

    @Override
    public void onClick(View view) {
        // previous selection
        adapter.notifyItemChanged(adapter.selectedIndex);

        // A focusIndex of zero or more is what makes AppListAdapter draw the frame behind the
        // selected row's icon.
        adapter.focusIndex = adapter.recyclerView.getChildLayoutPosition(view);

        // new selection
        adapter.selectedIndex = adapter.recyclerView.getChildLayoutPosition(view);
        adapter.notifyItemChanged(adapter.selectedIndex);

        if (appInfo != null) {
            PackageManager pm = adapter.context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(appInfo.info.packageName);
            // getLaunchIntentForPackage returns null for a package with no launcher activity. The
            // entry whose package equals BuildInfo.packageName is selected but never started.
            if (intent != null && !appInfo.info.packageName.equals(BuildInfo.packageName)) {
                adapter.context.startActivity(intent);
            }
        }
    }
}
