/*
 * Runnable that logs a message and then calls Libtvcar.run() on whichever thread executes it.
 */
package app.spark.listeners;

import com.tencent.mars.xlog.Log;

import io.binstream.libtvcar.Libtvcar;

import app.strings.StringLookup;

public class TvCarRunnable implements Runnable {

    @Override
    public void run() {
        Log.i(StringLookup.decode(""), StringLookup.decode(""));
        Libtvcar.run();
    }
}
