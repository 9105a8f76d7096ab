/*
 * Builds the list of launchable apps on a new thread and posts the result back through a
 * main-looper Handler, so the callback runs on the UI thread. listApps queries both the launcher
 * and the leanback launcher categories. It keeps the first activity found for each package, giving
 * one entry per app. Each call to loadApps starts its own thread.
 */
package app.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.apps.AppEntry;

/** Lists the installed launchable apps in the background and hands them to its callback on the main thread. */
public class Loader {

    public interface Callback<T> {
        void onLoaded(T data);
    }

    public static void loadApps(Context context, final Callback<ArrayList<AppEntry>> callback) {
        // Only the application context is used from the background thread, so an activity passed
        // in is not held by the work.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppEntry> apps = listApps(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(apps);
                    }
                });
            }
        }).start();
    }

    public static ArrayList<AppEntry> listApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchers = new ArrayList<>(pm.queryIntentActivities(intent, 0));
        Intent tvIntent = new Intent(Intent.ACTION_MAIN);
        tvIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        // An app registered under both categories appears twice in this list; the loop below keeps
        // only its first, launcher-category entry.
        launchers.addAll(pm.queryIntentActivities(tvIntent, 0));
        ArrayList<AppEntry> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo ri : launchers) {
            // seen.add returns false for a package already taken, which skips duplicates. Entries
            // without activityInfo are skipped too.
            if (ri.activityInfo == null || !seen.add(ri.activityInfo.packageName)) {
                continue;
            }
            apps.add(new AppEntry(context, ri.activityInfo.applicationInfo, String.valueOf(ri.loadLabel(pm))));
        }
        return apps;
    }
}
