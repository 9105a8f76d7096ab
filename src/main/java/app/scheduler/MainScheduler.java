/*
 * Holds the RxJava Scheduler that runs work on Android's main looper. MAIN_THREAD is set once,
 * when the class loads, by calling MainThreadCallable, which reads HandlerHolder.DEFAULT. A null
 * result or any failure there is rethrown through Exceptions.propagate, so class initialization
 * fails. HandlerHolder builds a HandlerScheduler over the main looper and uses asynchronous
 * messages unless the platform lacks them.
 */
package app.scheduler;

import static app.strings.LocalStrings.GetLocalString;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.Scheduler;

public final class MainScheduler {
    public static final Scheduler MAIN_THREAD;

    static {
        MainThreadCallable callable = MainThreadCallable.INSTANCE;
        Scheduler scheduler;
        try {
            scheduler = (Scheduler) callable.call();
            if (scheduler == null) {
                throw new NullPointerException(GetLocalString(""));
            }
        }
        catch (Throwable throwable) {
            throw Exceptions.propagate(throwable);
        }
        MAIN_THREAD = scheduler;
    }

    public static final class HandlerHolder {
        public static final Scheduler DEFAULT;

        static {
            Looper mainLooper = Looper.getMainLooper();
            boolean async = true;
            // Before API 22 check whether asynchronous messages are supported at all
            if (Build.VERSION.SDK_INT < 22) {
                Message message = Message.obtain();
                try {
                    message.setAsynchronous(true);
                } catch (NoSuchMethodError e) {
                    async = false;
                }
                // The probe message was never sent and is returned to the pool here.
                message.recycle();
            }
            DEFAULT = new HandlerScheduler(new Handler(mainLooper), async);
        }
    }

}
