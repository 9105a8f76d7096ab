// Stand-in for Tencent mars xlog's Xlog (com.tencent.mars.xlog, not served by any registry): writes plain log lines to <logDir>/<prefix>_<yyyyMMdd>.xlog.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    public static int level;
    public static String logDir;
    public static String namePrefix;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
        Xlog.level = level;
        Xlog.logDir = logDir;
        Xlog.namePrefix = nameprefix;
        new File(logDir).mkdirs();
        write("^^^ log opened ^^^");
    }

    public static File currentFile() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(logDir, namePrefix + "_" + day + ".xlog");
    }

    public static synchronized void write(String line) {
        if (logDir == null) {
            return;
        }
        try (FileWriter out = new FileWriter(currentFile(), true)) {
            out.write(line);
            out.write('\n');
        } catch (IOException e) {
            android.util.Log.w("Xlog", e.toString());
        }
    }

    @Override
    public void log(int lvl, String tag, String msg) {
        if (lvl < level) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        write("[" + LEVELS[Math.min(lvl, LEVELS.length - 1)] + "][" + time + "][" + android.os.Process.myPid() + ", "
                + Thread.currentThread().getId() + "][" + tag + "] " + msg);
    }

    @Override
    public void appenderFlush(boolean isSync) {
        // each line is written and closed at once: nothing is held back
    }
}
