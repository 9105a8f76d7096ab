/*
 * Handles the HTTP string response for one channel. onSuccess parses the body with ChannelParser
 * on the IO scheduler and delivers the result on the main thread to a ChannelUpdateCallback with
 * the same key, channel and list position. Each LiveFragment keeps at most one such task: an
 * earlier undisposed fragment.channelTask is disposed before the new subscription is stored there.
 * Cache hits only log; errors are ignored.
 */
package app.live;

import app.util.Helpers;
import app.util.StringBuilders;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mars.xlog.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import app.functional.Callbacks;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import app.scheduler.MainScheduler;
import io.reactivex.schedulers.Schedulers;
import app.strings.StringLookup;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.exceptions.Exceptions;

import org.bitspark.android.beans.ChannelBean;

public class ChannelCallback extends StringCallback {

    public final LiveFragment fragment;
    public final String channelKey;
    public final ChannelBean channel;
    public final int position;

    /**
     * position is the channel's index in the fragment's list; ChannelUpdateCallback uses it later
     * to restore focus.
     */
    public ChannelCallback(LiveFragment fragment, String channelKey, ChannelBean channel, int position) {
        this.fragment = fragment;
        this.channelKey = channelKey;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        String tag = StringLookup.get("");
        String toCrypt = StringLookup.get("");
        Log.i(tag, toCrypt);
    }

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onSuccess(Response<String> response) {
        ChannelParser parser = new ChannelParser(this, response.body());
        StringLookup.get("");
        // fromCallable defers parser.call() until subscription, so parsing runs on the subscribeOn
        // thread and not here.
        Observable source = Observable.fromCallable(parser);
        Disposable previousTask = fragment.channelTask;
        // Disposing the earlier task keeps a slower earlier response from reaching the UI after
        // this newer one.
        if (previousTask != null && !previousTask.isDisposed()) {
            fragment.channelTask.dispose();
        }

        Scheduler backgroundScheduler = Schedulers.io();
        String nullMessage = StringLookup.get("");
        if (backgroundScheduler == null) {
            throw new NullPointerException(nullMessage);
        }
        Observable subscribeOnSource = source.subscribeOn(backgroundScheduler);
        Scheduler mainScheduler = MainScheduler.MAIN_THREAD;
        if (mainScheduler == null) {
            throw new NullPointerException(StringLookup.get(""));
        }

        // Flowable.bufferSize is RxJava's default prefetch size (128 unless overridden); it bounds
        // the queue observeOn uses below.
        int bufferSize = Flowable.bufferSize();
        StringLookup.get("");
        String argumentName = StringLookup.get("");
        // This repeats observeOn's own argument check, so a non-positive size fails before
        // anything is subscribed.
        if (!(bufferSize > 0)) {
            throw new IllegalArgumentException(Helpers.concat("", StringBuilders.startWith(argumentName), bufferSize));
        }

        ChannelUpdateCallback channelUpdateCallback = new ChannelUpdateCallback(this, channelKey, channel, position);

        StringLookup.get("");
        StringLookup.get("");
        StringLookup.get("");
        // Parsed channels go to channelUpdateCallback as onNext; the other three slots take
        // Callbacks' shared error, completion and subscribe handlers.
        LambdaObserver subscriber = new LambdaObserver<>(channelUpdateCallback, Callbacks.ERROR_CONSUMER, Callbacks.EMPTY_ACTION, Callbacks.EMPTY_CONSUMER);
        StringLookup.get("");
        try {
            StringLookup.get("");
            // A trampoline scheduler runs work on the current thread, so observeOn is skipped and
            // results arrive on the IO thread that ran the parser.
            if (mainScheduler instanceof TrampolineScheduler) {
                subscribeOnSource.subscribe(subscriber);
            } else {
                // With delayError false, an error is delivered as soon as it arrives, ahead of any
                // items still buffered.
                subscribeOnSource.observeOn(mainScheduler, false, bufferSize).subscribe(subscriber);
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            RxJavaPlugins.onError(th);
            NullPointerException nullPointerException = new NullPointerException(StringLookup.get(""));
            nullPointerException.initCause(th);
            throw nullPointerException;
        }
        // Stored after subscribing, so the next response's onSuccess can dispose it.
        fragment.channelTask = subscriber;
    }
}
