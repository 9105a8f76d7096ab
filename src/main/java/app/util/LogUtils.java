/*
 * Sets up Xlog file logging under the app's external files directory and finds the newest log file
 * written there. getLogBaseDir computes and caches the base path in logBaseDir, so it must run,
 * directly or through initXlog, before findLatestLogFile can return anything.
 */
package app.util;

import android.content.Context;

import app.strings.StringLookup;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

public class LogUtils {

    public static final String logFilePrefix = StringLookup.lookup("");
    public static final String logDirName = StringLookup.lookup("");
    public static final String cacheDirName = StringLookup.lookup("");

    public static String logBaseDir = null;

    public static String findLatestLogFile() {
        // Flushes buffered output synchronously first, so the file chosen below holds everything
        // logged so far.
        Log.appenderFlushSync(true);
        if (logBaseDir == null) {
            return null;
        }
        final File dir = new File(logBaseDir, logDirName);
        if (dir.exists() && dir.isDirectory()) {
            final File[] files = dir.listFiles();
            if (files == null) {
                return null;
            }
            File latest = null;
            for (final File f : files) {
                if (f.isFile() && f.getName().startsWith(logFilePrefix)) {
                    // Keeps the most recently modified regular file whose name starts with the
                    // prefix; null when none matches.
                    if (latest == null || f.lastModified() > latest.lastModified()) {
                        latest = f;
                    }
                }
            }
            if (latest == null) {
                return null;
            } else {
                return latest.getAbsolutePath();
            }
        } else {
            return null;
        }
    }

    public static String getLogBaseDir(Context context) {
        if (logBaseDir != null) {
            return logBaseDir;
        } else {
            // Null when external storage is unavailable; nothing is cached then, and initXlog
            // returns without opening Xlog.
            final File filesDir = context.getExternalFilesDir("");
            if (filesDir == null) {
                return null;
            } else {
                logBaseDir = filesDir.getPath() + StringLookup.lookup("");
                return logBaseDir;
            }
        }
    }

    public static void initXlog(final Context context) {
        if (getLogBaseDir(context) == null) {
            return;
        }
        Log.setLogImp(new Xlog());

        // this is a path to a log dir, not a file.
        String logPath = getLogBaseDir(context) + logDirName;
        String cachePath = getLogBaseDir(context) + cacheDirName;

        String pubKey = StringLookup.lookup("");
        Xlog.open(true, 2, 0, cachePath, logPath, logFilePrefix, pubKey);
        Log.setConsoleLogOpen(false);
    }
}
