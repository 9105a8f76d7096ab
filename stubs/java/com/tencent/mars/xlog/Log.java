// Stand-in for Tencent mars xlog's Log (com.tencent.mars.xlog, not served by any registry): hands each line to the LogImp set, else to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_INFO = 2;

    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    public static LogImp logImp;
    public static boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void appenderFlushSync(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    public static void log(int level, String tag, String msg) {
        if (logImp != null) {
            logImp.log(level, tag, msg);
        }
        if (logImp == null || consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        log(LEVEL_INFO, tag, msg);
    }
}
