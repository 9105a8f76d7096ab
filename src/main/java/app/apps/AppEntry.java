/*
 * Holds an installed app's package info, its APK file and a label. The constructor never sets icon
 * or iconLoaded, so callers fill them in later.
 */
package app.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

/** An installed launchable app (also named AppItem by its callers). */
public class AppEntry {
    public final Context context;
    public final ApplicationInfo info;
    public final File apkFile;
    public String label;
    public Drawable icon;
    public boolean iconLoaded;

    public AppEntry(Context context, ApplicationInfo info, String label) {
        this.context = context;
        this.info = info;
        this.label = label;
        // A null sourceDir gives a File with an empty path instead of a failure at construction.
        this.apkFile = new File(info.sourceDir == null ? "" : info.sourceDir);
    }
}
