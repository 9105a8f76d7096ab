/*
 * Base of the Robolectric tests: points AppConfig.SERVER at a server, clears the session before
 * each test, and offers helpers to start Spark, sign in and wait. Network answers arrive on the
 * main looper, which Robolectric runs only when asked, so waitFor polls a condition while idling
 * it. A subclass calls launch or signIn first, then waitFor or readyOn for what the service
 * returns. When the system property spark.server is set, it replaces the IptvStandIn server for
 * the whole class.
 */
package org.bitspark.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.data.Session;
import app.util.AppUtils;
import stubs.server.IptvStandIn;

/** Runs the app under Robolectric on a TV-sized screen against the IPTV service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public abstract class StandInTest {
    static HttpServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        String given = System.getProperty("spark.server");
        if (given != null && !given.isEmpty()) {
            AppConfig.SERVER = given;
            return;
        }
        // one stand-in for the run: the channel data the app loads once keeps the stream addresses it served
        if (server == null) server = IptvStandIn.start(0, new File("stubs/data"));
        // SERVER is rebuilt from the server's bound port each time, since that port is only known
        // once the server is running.
        AppConfig.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Before
    public void signOut() {
        // Clearing the session before each test makes launch start signed out, as StartTest's
        // first test expects.
        Session.clear();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit, and the loop stops as soon as the condition
        // holds. The last idle runs whatever arrived during the final sleep. A timeout raises
        // nothing, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address the ExoPlayer plays once READY on it (the clock moves: its thread runs on it), at most 10 s; null if never. */
    public static String readyOn(Spark spark) throws InterruptedException {
        // Each poll also moves Robolectric's system clock by 10 ms, because the player's thread
        // waits on that clock. Without this, READY would never be reached.
        waitFor(() -> { ShadowSystemClock.advanceBy(Duration.ofMillis(10)); return spark.exoPlayer.getPlaybackState() == Player.STATE_READY; });
        return spark.exoPlayer.getPlaybackState() == Player.STATE_READY ? spark.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString() : null;
    }

    /** Starts Spark as a launcher does. */
    public static Spark launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // those steps posted.
        Spark spark = Robolectric.buildActivity(Spark.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return spark;
    }

    /** Starts Spark and signs in with the given account through message 13, as the login button does. */
    public static Spark signIn(String name, String password) throws InterruptedException {
        Spark spark = launch();
        // The name and password are saved directly, so message 13 sends them without the form's
        // field checks.
        AppUtils.putStringPref(PrefKeys.USERNAME, name);
        AppUtils.putStringPref(PrefKeys.PASSWORD, password);
        Spark.mainHandler.sendEmptyMessage(13);
        // The wait ends when a session starts or when a result is stored, so a refused account
        // also returns; callers check Session themselves.
        waitFor(() -> Session.isActive() || AppUtils.getIntPref(PrefKeys.LOGIN_RESULT, -65535) != -65535);
        return spark;
    }
}
