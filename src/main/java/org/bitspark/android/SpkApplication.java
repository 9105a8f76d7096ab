/*
 * Sets up process-wide state once the app starts. onCreate stores this Application in the static
 * instance that the getters return, sets up logging and the OkGo HTTP client, then starts a
 * TvCarRunnable on its own thread. Before onCreate has run, getInstance and getContext return null
 * and getAppContext throws a NullPointerException.
 */
package org.bitspark.android;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

import app.spark.listeners.TvCarRunnable;
import app.util.AppUtils;
import app.util.LogUtils;

public class SpkApplication extends Application {
    public static SpkApplication instance;
    /** The DNS server that answered first (set by HttpDnsResolver). */
    public static String dnsSource;

    public static SpkApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getDnsSource() {
        return dnsSource;
    }

    public static void setDnsSource(String source) {
        dnsSource = source;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the getters already work while the rest of onCreate runs.
        instance = this;
        LogUtils.initXlog(this);
        OkGo.getInstance().init(this).setOkHttpClient(AppUtils.buildHttpClient(""));
        // Runs on its own thread, so onCreate returns without waiting for the runnable.
        new Thread(new TvCarRunnable()).start();
    }
}
