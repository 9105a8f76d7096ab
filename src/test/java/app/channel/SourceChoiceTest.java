package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.live.ChannelCallback;
import app.live.LiveFragment;
import app.util.AppUtils;

/** Issue 3's rules: source choices kept through Gson in the preferences; channel details parsed off the main thread. */
public class SourceChoiceTest extends StandInTest {

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void sourceChoiceIsSavedAndRestoredAtTheNextStart() throws Exception {
        ChannelManager.instance = null;
        AppUtils.removePref(new ChannelManager().storageKey);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<Spark> controller = Robolectric.buildActivity(Spark.class, intent).setup();
        ChannelManager manager = ChannelManager.getInstance();
        assertTrue(manager.sourceChoices.isEmpty()); // nothing saved yet: nothing restored

        ChannelBean news = JSON.parseArray(read("stubs/data/channels.json"), ChannelBean.class).get(0);
        manager.playChannel(news, false, 1, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SD", manager.sourceChoices.get("101"));
        controller.pause().stop().destroy();
        Map<?, ?> saved = new Gson().fromJson(AppUtils.getStringPref(manager.storageKey, ""), Map.class);
        assertEquals("SD", saved.get("101"));

        ChannelManager.instance = null; // a new process
        launch();
        ChannelManager restored = ChannelManager.getInstance();
        assertNotSame(manager, restored);
        assertEquals("SD", restored.sourceChoices.get("101"));
        restored.playChannel(news, false, 0, "");
        assertEquals(1, restored.sourceIndex); // the saved choice, not the first source
    }

    @Test
    public void channelDetailsAreParsedInTheBackgroundAndDeliveredOnTheMainThread() throws Exception {
        Spark spark = launch();
        LiveFragment fragment = spark.programFragment;
        Set<Thread> ran = ConcurrentHashMap.newKeySet();
        RxJavaPlugins.setScheduleHandler(r -> () -> {
            r.run();
            ran.add(Thread.currentThread()); // once the scheduled work is done
        });
        List<ChannelBean> listed = JSON.parseArray(read("stubs/data/groups/11.json"), ChannelBean.class);
        ChannelBean channel = listed.stream().filter(c -> c.getChid() == 201).findFirst().get();
        Response<String> answer = new Response<>();
        answer.code = 200;
        answer.body = read("stubs/data/details/201.json");
        fragment.loadedKeys.remove("201");

        ChannelCallback callback = new ChannelCallback(fragment, "201", channel, 0);
        callback.onSuccess(answer);
        Disposable first = fragment.channelTask;
        callback.onSuccess(answer); // a newer answer replaces the running task
        assertTrue(first.isDisposed());

        // the parse runs while the main thread waits here; its result waits for the main looper
        for (int i = 0; i < 100 && (ran.isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()); i++) Thread.sleep(50);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(fragment.loadedKeys.contains("201"));
        assertFalse(ran.contains(Looper.getMainLooper().getThread()));
        assertFalse(ran.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.loadedKeys.contains("201"));
        assertTrue(ran.contains(Looper.getMainLooper().getThread()));
    }
}
