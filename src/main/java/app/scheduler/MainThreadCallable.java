/*
 * Singleton Callable whose call returns MainScheduler.HandlerHolder.DEFAULT, which loads that
 * holder's scheduler on first use.
 */
package app.scheduler;

import java.util.concurrent.Callable;

public final class MainThreadCallable
implements Callable {
    public static final MainThreadCallable INSTANCE;

    static {
        INSTANCE = new MainThreadCallable();
    }

    @Override
    public final Object call() {
        return MainScheduler.HandlerHolder.DEFAULT;
    }
}
