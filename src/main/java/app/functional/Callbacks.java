/*
 * Provides shared, stateless callback instances: three that ignore every call and one that reports
 * a Throwable to RxJava's global error hook. None of them holds state, so a single static instance
 * of each can be handed to any number of subscribers and threads.
 */
package app.functional;

import io.reactivex.functions.Action;
import app.util.callback.ValueCallback;
import app.strings.StringLookup;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.exceptions.OnErrorNotImplementedException;

public final class Callbacks {

    /**
     * An empty {@link Runnable}
     */
    public static final Runnable EMPTY_RUNNABLE = new NoOpRunnable();

    /**
     * An empty {@link Action}
     */
    public static final Action EMPTY_ACTION = new NoOpAction();

    /**
     * An empty generic {@link ValueCallback}
     */
    public static final ValueCallback<Object> EMPTY_CONSUMER = new NoOpConsumer();
    /**
     * An error reporting {@link ValueCallback}
     */
    public static final ValueCallback<Throwable> ERROR_CONSUMER = new ErrorLogger();

    /**
     * Its run returns at once; toString returns a looked-up label so the instance can be told
     * apart in logs.
     */
    public static final class NoOpRunnable implements Runnable {

        @Override
        public void run() {
            // do nothing
        }

        @Override
        public String toString() {
            return StringLookup.lookup("");
        }
    }

    public static final class NoOpAction implements Action {

        @Override
        public void run() {
        }

        @Override
        public String toString() {
            return StringLookup.lookup("");
        }
    }

    public static final class NoOpConsumer implements ValueCallback<Object> {

        @Override
        public void accept(Object t) {
            // do nothing
        }

        @Override
        public String toString() {
            return StringLookup.lookup("");
        }
    }

    public static final class ErrorLogger implements ValueCallback<Throwable> {

        @Override
        public void accept(Throwable throwable) {
            // Wrapping in OnErrorNotImplementedException marks the error as one no subscriber
            // handled. RxJavaPlugins.onError then passes it to the installed global handler or,
            // with none installed, to the current thread's uncaught-exception handler.
            RxJavaPlugins.onError(new OnErrorNotImplementedException(throwable));
        }

    }
}
