/*
 * Adapts an Android Handler to RxJava's Scheduler so scheduled work runs on that handler's looper.
 * Each task is passed through RxJavaPlugins.onSchedule, wrapped in a ScheduledRunnable and posted
 * as a delayed Message, marked asynchronous when the async flag is set. scheduleDirect posts
 * single tasks. createWorker returns a HandlerWorker that tags each of its messages with itself,
 * so disposing the worker drops all of its pending tasks at once. The returned ScheduledRunnable
 * cancels just one task.
 */
package app.scheduler;

import static app.strings.LocalStrings.GetLocalString;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public final class HandlerScheduler
extends Scheduler {
    public final boolean async;
    public final Handler handler;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(this.handler, this.async);
    }

    @Override
    @SuppressLint(value={"NewApi"})
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        // A null task or unit is rejected with NullPointerException before anything is posted.
        if (runnable == null) {
            throw new NullPointerException(GetLocalString(""));
        }
        if (timeUnit == null) {
            throw new NullPointerException(GetLocalString(""));
        }
        runnable = RxJavaPlugins.onSchedule(runnable);
        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(this.handler, runnable);
        Message message = Message.obtain(this.handler, scheduledRunnable);
        // An asynchronous message is not held back by a synchronization barrier in the looper's
        // queue.
        if (this.async) {
            message.setAsynchronous(true);
        }
        // The delay is converted to milliseconds, and the handler treats a negative delay as zero.
        this.handler.sendMessageDelayed(message, timeUnit.toMillis(delay));
        return scheduledRunnable;
    }

    /**
     * The posted task. It is both the message callback and the Disposable handed back, so
     * disposing it removes exactly this runnable.
     */
    public static final class ScheduledRunnable
    implements Runnable,
    Disposable {
        public final Handler handler;
        public volatile boolean disposed;
        public final Runnable runnable;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Removes the task if it is still pending. A run that has already started is not
            // stopped.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void run() {
            try {
                this.runnable.run();
                return;
            }
            catch (Throwable throwable) {
                RxJavaPlugins.onError(throwable);
                return;
            }
        }
    }

    public static final class HandlerWorker
    extends Scheduler.Worker {
        public final boolean async;
        public final Handler handler;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public void dispose() {
            // The flag is set before removal, so a schedule call running at the same time sees it
            // and undoes its own post.
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        @SuppressLint(value={"NewApi"})
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            if (runnable == null) {
                throw new NullPointerException(GetLocalString(""));
            }
            if (timeUnit == null) {
                throw new NullPointerException(GetLocalString(""));
            }
            // A disposed worker accepts no new work and returns an inert Disposable.
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            runnable = RxJavaPlugins.onSchedule(runnable);
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(this.handler, runnable);
            Message message = Message.obtain(this.handler, scheduledRunnable);
            // Tag the message with the worker so dispose() can remove all of its messages
            message.obj = this;
            if (this.async) {
                message.setAsynchronous(true);
            }
            this.handler.sendMessageDelayed(message, timeUnit.toMillis(delay));
            // This second check covers dispose running between the first check and
            // sendMessageDelayed. In that case the task that was just posted is removed again.
            if (this.disposed) {
                this.handler.removeCallbacks(scheduledRunnable);
                return EmptyDisposable.INSTANCE;
            }
            return scheduledRunnable;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }

}
