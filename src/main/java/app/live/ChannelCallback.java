package app.live;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mars.xlog.Log;

import app.disposables.CancelHandle;
import app.errors.ErrorHooks;
import app.executors.ImmediateScheduler;
import app.functional.Callbacks;
import app.reactive.StreamSettings;
import app.reactive.StreamSource;
import app.reactive.TaskScheduler;
import app.scheduler.MainScheduler;
import app.streams.CallableStream;
import app.streams.SubscribeOnStream;
import app.streams.WorkerSubscriber;
import app.strings.StringLookup;
import app.subscribers.CallbackSubscriber;
import app.threads.BackgroundScheduler;
import app.util.AppUtils;
import app.util.callback.Action;
import app.util.callback.ValueCallback;
import app.view.ViewAdjuster;

import org.bitspark.android.beans.ChannelBean;

public class ChannelCallback extends StringCallback {

    public final LiveFragment fragment;
    public final String channelKey;
    public final ChannelBean channel;
    public final int position;

    public ChannelCallback(LiveFragment fragment, String str, ChannelBean channelBean, int i) {
        this.fragment = fragment;
        this.channelKey = str;
        this.channel = channelBean;
        this.position = i;
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        String tag = StringLookup.get("");
        String toCrypt = StringLookup.get("");
        boolean exiting = AppUtils.exiting;
        Log.i(tag, toCrypt);
    }

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onSuccess(Response<String> response) {
        String str = response.body();
        ChannelParser parser = new ChannelParser(this, str);
        StringLookup.get("");
        CallableStream source = new CallableStream<>(parser);
        CancelHandle previousTask = fragment.channelTask;
        if (previousTask != null && !previousTask.isCancelled()) {
            fragment.channelTask.cancel();
        }

        LiveFragment fragment = this.fragment;
        TaskScheduler backgroundScheduler = BackgroundScheduler.instance;
        String nullMessage = StringLookup.get("");
        if (backgroundScheduler == null) {
            throw new NullPointerException(nullMessage);
        }
        StreamSource subscribeOnSource = new SubscribeOnStream<>(source, backgroundScheduler);
        TaskScheduler mainScheduler = MainScheduler.mainScheduler;
        if (mainScheduler == null) {
            throw new NullPointerException(StringLookup.get(""));
        }

        int bufferSize = StreamSettings.bufferSize;
        StringLookup.get("");
        String argumentName = StringLookup.get("");
        if (!(bufferSize > 0)) {
            throw new IllegalArgumentException(android.support.v4.media.a_2.i("", android.support.v4.media.b_2.b(argumentName), bufferSize));
        }

        ChannelUpdateCallback channelUpdateCallback = new ChannelUpdateCallback(this, channelKey, channel, position);

        ValueCallback consumer1 = Callbacks.ERROR_CONSUMER;
        Action action = Callbacks.EMPTY_ACTION;

        StringLookup.get("");
        StringLookup.get("");
        StringLookup.get("");
        CallbackSubscriber subscriber = new CallbackSubscriber<>(channelUpdateCallback, consumer1, action, Callbacks.EMPTY_CONSUMER);
        StringLookup.get("");
        try {
            StringLookup.get("");
            if (mainScheduler instanceof ImmediateScheduler) {
                subscribeOnSource.subscribe(subscriber);
            } else {
                TaskScheduler.Worker worker = mainScheduler.createWorker();
                subscribeOnSource.subscribe(new WorkerSubscriber<>(subscriber, worker, false, bufferSize));
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable th) {
            ViewAdjuster.rethrowIfFatal(th);
            ErrorHooks.onError(th);
            NullPointerException nullPointerException = new NullPointerException(StringLookup.get(""));
            nullPointerException.initCause(th);
            throw nullPointerException;
        }
        fragment.channelTask = subscriber;
    }
}
