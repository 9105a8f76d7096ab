/*
 * Static helpers shared across the app: reading and writing values in a private SharedPreferences
 * file, formatting dates, sizes and durations, building OkHttp clients, and handling the back key.
 * The preference helpers open the file by a StringLookup key and write with commit.
 * handleBackPress and its delayed reset share the static exiting flag, which turns a second press
 * within 500 ms into a quit prompt. formatDuration reuses the static formatBuilder and formatter
 * pair.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import app.strings.StringLookup;
import app.ui.episode.LogoutDialog;

import com.p1s.app.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;

public class AppUtils {
    public static long timestamp;

    public static boolean hasPref(String k) {
        return SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).contains(k);
    }

    public static String formatDate(Long date) {
        try {
            // Zero means no date, so the current time is returned in Date.toString() form. A null
            // date throws on unboxing here and lands in the catch, with the same result.
            if (date != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat(StringLookup.lookup(""));
                sdf.setTimeZone(TimeZone.getDefault());
                return sdf.format(date);
            }
            return new Date().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return new Date().toString();
        }
    }

    public static String formatSize(long size) {
        // Above 1048576 bytes the size goes to the looked-up pattern as a float of mebibytes, e.g.
        // 2621440 gives 2.5. Exactly 1048576 falls to the next branch and gives 1024 plus a
        // suffix, since integer division truncates (1536 gives 1).
        if (size > 1048576) {
            return String.format(StringLookup.lookup(""), size / 1024f / 1024f);
        }
        if (size > 1024) {
            return (size / 1024) + StringLookup.lookup("");
        }
        return size + "";
    }

    /**
     * Truncates a millisecond timestamp to midnight in the default time zone, so every instant of
     * one local day maps to the same value.
     */
    public static long startOfDay(long ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static OkHttpClient buildHttpClient(String usage) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + usage + StringLookup.lookup("") +
                                               Boolean.TRUE);
        // Every client built here resolves host names through HttpDnsResolver, which tries its own
        // servers before the system resolver.
        client.dns(new HttpDnsResolver());
        // Default agent, kept when usage matches none of the three names below.
        String agent = StringLookup.lookup("");
        String firstUsage = StringLookup.lookup("");
        // Names are tried in order and the first match wins; == catches the identical string and
        // equals catches equal copies.
        if (usage == firstUsage ||
            usage.equals(firstUsage)) {
            agent = StringLookup.lookup("");
        } else {
            String secondUsage = StringLookup.lookup("");
            if (usage == secondUsage ||
                usage.equals(secondUsage)) {
                agent = StringLookup.lookup("");
            } else {
                String thirdUsage = StringLookup.lookup("");
                if (usage == thirdUsage ||
                    usage.equals(thirdUsage)) {
                    agent = StringLookup.lookup("");
                }
            }
        }
        HeaderInterceptor interceptor = new HeaderInterceptor(agent);
        HeaderInterceptor.Level level = HeaderInterceptor.Level.FULL;
        if (interceptor.level == null) {
            throw new NullPointerException(StringLookup.lookup(""));
        }
        // The level is set before the interceptor is attached, so every call made by this client
        // passes through it at FULL.
        interceptor.level = level;
        client.addInterceptor(interceptor);
        return client.build();
    }

    /**
     * Set by handleBackPress and cleared 500 ms later by the posted Runnable; while true, the next
     * back press opens the quit dialog.
     */
    public static boolean exiting = false;

    /**
     * The getters return def when the key is absent; a stored value of another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static Boolean getBoolPref(String key, boolean def) {
        return SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static Integer getIntPref(String key, int def) {
        return SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).getInt(key, def);
    }

    public static String getStringPref(String key, String def) {
        return SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).getString(key, def);
    }

    /**
     * Unlike formatDate there is no zero or null handling: zero formats the epoch and null throws.
     */
    public static String formatDateLocal(Long date) {
        SimpleDateFormat sdf =
        new SimpleDateFormat(StringLookup.lookup(""),
            Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Both branches read epoch milliseconds, and Instant exists only from API 26 (O). A then value
     * 1000 ms in the past gives 1000; a future one gives a negative result.
     */
    public static long elapsedSince(Long then) {
        long now =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? Instant.now().toEpochMilli() :
            System.currentTimeMillis();
        return now - then;
    }

    /**
     * commit writes synchronously on the calling thread, and its success result is ignored here
     * and in the other writers.
     */
    public static void removePref(String key) {
        SharedPreferences.Editor ed =
        SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).edit();
        ed.remove(key);
        ed.commit();
    }

    public static void putBoolPref(String key, boolean val) {
        SharedPreferences.Editor ed =
        SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).edit();
        ed.putBoolean(key, val);
        ed.commit();
    }

    public static void putIntPref(String key, int val) {
        SharedPreferences.Editor ed =
        SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).edit();
        ed.putInt(key, val);
        ed.commit();
    }

    public static void putStringPref(String key, String val) {
        SharedPreferences.Editor ed =
        SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).edit();
        ed.putString(key, val);
        ed.commit();
    }

    public static void putStringSetPref(String key, Set<String> val) {
        SharedPreferences.Editor ed =
        SpkApplication.getContext().getSharedPreferences(StringLookup.lookup(""),
            Context.MODE_PRIVATE).edit();
        ed.putStringSet(key, val);
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + key + val.toString());
        ed.commit();
    }

    /**
     * A first press, or one after the 500 ms window, acts on Spark's page state: inside the main
     * page away from root it posts MSG_BACK_TO_ROOT and returns true, at root it shows the
     * press-again toast, outside the main page it posts MSG_SHOW_MENU. Every other path returns
     * false.
     */
    public static Boolean handleBackPress(final Context mContext) {
        Log.i(StringLookup.lookup(""),
              StringLookup.lookup("") +
                                               exiting + "" +
                                               Spark.inMainPage + "" +
                                               Spark.atRootLevel);
        boolean endEventHandling = false;
        if (exiting) {
            LogoutDialog.Builder quitDialogBuilder = new LogoutDialog.Builder(mContext);
            quitDialogBuilder.message = mContext.getResources().getString(R.string.confirm_quit);
            String laterText = mContext.getResources().getString(R.string.quit_later);
            String nowText = mContext.getResources().getString(R.string.quit_now);
            DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            // The positive button is the later choice and only closes the dialog; the negative
            // button posts MSG_EXIT, then closes it.
            quitDialogBuilder.positiveText = laterText;
            quitDialogBuilder.positiveListener = laterListener;
            DialogInterface.OnClickListener nowListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Spark.handler.sendEmptyMessage(Spark.MSG_EXIT);
                    dialog.dismiss();
                }
            };
            quitDialogBuilder.negativeText = nowText;
            quitDialogBuilder.negativeListener = nowListener;
            quitDialogBuilder.create().show();
        } else {
            if (Spark.inMainPage &&
                                               !Spark.atRootLevel) {
                Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_ROOT);
                endEventHandling = true;
            } else if (Spark.inMainPage &&
                                               Spark.atRootLevel) {
                Spark.showToast(R.string.Back_twice_to_exit);
            } else if (!Spark.inMainPage) {
                Spark.handler.sendEmptyMessage(Spark.MSG_SHOW_MENU);
            }
            exiting = true; // a further back press within 500 ms shows the quit dialog
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    exiting = false;
                }
            }, 500);    // after 500 ms the next back press counts as the first one again
        }
        return endEventHandling;
    }

    public static StringBuilder formatBuilder = new StringBuilder();
    public static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
     * Formats a duration given in seconds, including hours only when non-zero.
     * Uses a shared builder, so it is not thread-safe.
     */
    public static String formatDuration(long durationS) {
        // E.g. 3725 gives 1, 2, 5 and uses the three-field pattern, while 125 gives 0, 2, 5 and
        // uses the two-field one.
        long seconds = durationS % 60;
        long minutes = (durationS / 60) % 60;
        long hours = durationS / 3600;
        // formatter appends to formatBuilder, so it is emptied first; otherwise each result would
        // carry all earlier ones.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format(StringLookup.lookup(""), hours, minutes, seconds).toString();
        } else {
            return formatter.format(StringLookup.lookup(""), minutes, seconds).toString();
        }
    }
}
