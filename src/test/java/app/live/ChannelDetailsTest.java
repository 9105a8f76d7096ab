/*
 * Checks that ChannelCallback parses a title's details away from the main thread, hands the result
 * back through the main looper, and that a second answer disposes the task still held in
 * fragment.channelTask. A global RxJava schedule handler records the thread of every task once it
 * has finished. The test then waits until a background run is recorded and the main looper has
 * pending work. It asserts nothing has reached the fragment yet, idles the looper, and only then
 * expects key 201 in loadedKeys.
 */
package app.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.junit.After;
import org.junit.Test;

/** A title's details are parsed off the main thread, delivered on it, and a newer answer replaces the running task. */
public class ChannelDetailsTest extends StandInTest {

    /**
     * Paths are relative to the test's working directory, and a missing file throws.
     */
    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @After
    public void resetPlugins() {
        // The schedule handler set in the test is global to RxJava, so it is removed here to keep
        // it from wrapping later tests' work.
        RxJavaPlugins.reset();
    }

    @Test
    public void channelDetailsAreParsedInTheBackgroundAndDeliveredOnTheMainThread() throws Exception {
        Spark spark = launch();
        LiveFragment fragment = spark.programFragment;
        Set<Thread> ran = ConcurrentHashMap.newKeySet();
        // Each task is wrapped so that its thread is added only after r.run() returns. Background
        // threads and the test thread both touch the set, hence the concurrent key set.
        RxJavaPlugins.setScheduleHandler(r -> () -> {
            r.run();
            ran.add(Thread.currentThread()); // once the scheduled work is done
        });
        List<ChannelBean> listed = JSON.parseArray(read("stubs/data/groups/11.json"), ChannelBean.class);
        ChannelBean channel = listed.stream().filter(c -> c.getChid() == 201).findFirst().get();
        Response<String> answer = new Response<>();
        answer.code = 200;
        answer.body = read("stubs/data/details/201.json");
        // The key is cleared first so that later contains checks reflect only this callback's
        // delivery.
        fragment.loadedKeys.remove("201");

        ChannelCallback callback = new ChannelCallback(fragment, "201", channel, 0);
        callback.onSuccess(answer);
        Disposable first = fragment.channelTask;
        callback.onSuccess(answer); // a newer answer replaces the running task
        assertTrue(first.isDisposed());

        // the parse runs while the main thread waits here; its result waits for the main looper
        for (int i = 0; i < 100 && (ran.isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()); i++) Thread.sleep(50);
        // The wait gives up after 100 tries of 50 ms, about 5 s. The delivery must then still be
        // queued on the main looper, which has not run, so 201 is not yet in loadedKeys.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(fragment.loadedKeys.contains("201"));
        assertFalse(ran.contains(Looper.getMainLooper().getThread()));
        assertFalse(ran.isEmpty());

        // Idling runs the queued delivery on the main thread, and the wrapper records that thread
        // too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.loadedKeys.contains("201"));
        assertTrue(ran.contains(Looper.getMainLooper().getThread()));
    }
}
