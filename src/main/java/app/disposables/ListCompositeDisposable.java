/*
 * Tracks a list of RxJava disposables so that they can all be disposed at once. Its state moves
 * one way only: once disposed is true, add disposes what it is given and delete and remove return
 * false. The list is made on first add and released on dispose. disposed is volatile so it can be
 * read without the lock, and every change happens under the instance lock.
 */
package app.disposables;

import app.strings.StringLookup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ListCompositeDisposable implements Disposable, io.reactivex.internal.disposables.DisposableContainer {

    /** The tracked disposables. */
    public List<Disposable> resources;

    /** Flag indicating this container has been disposed. */
    public volatile boolean disposed;

    /**
     * Adds a disposable, or disposes it right away if this container is already disposed.
     */
    @Override
    public boolean add(Disposable disposable) {
        StringLookup.lookup("");
        // The volatile check skips the lock after disposal. The second check under the lock
        // catches a dispose that ran between the two checks.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> dList = resources;
                    if (dList == null) {
                        dList = new LinkedList<>();
                        resources = dList;
                    }
                    dList.add(disposable);
                    return true;
                }
            }
        }
        // This is reached only when the container is already disposed. The incoming disposable is
        // disposed at once, so nothing is left alive untracked.
        disposable.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The list is taken out under the lock but disposed outside it, so the disposables'
            // own dispose code runs without holding this lock.
            set = resources;
            resources = null;
        }

        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        for (Disposable disposable : set) {
            try {
                disposable.dispose();
            } catch (Throwable ex) {
                // Fatal errors are rethrown at once. Any other error is collected, so every
                // remaining disposable still gets disposed.
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                // One error is rethrown through ExceptionHelper.wrapOrThrow, which throws an Error
                // as is and wraps a checked exception. Two or more errors are thrown together in a
                // CompositeException.
                throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new io.reactivex.exceptions.CompositeException(errors);
        }
    }

    @Override
    public boolean delete(Disposable disposable) {
        if (disposable == null) {
            // A null argument throws at once, even after disposal.
            throw new NullPointerException(StringLookup.lookup(""));
        }
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> list = resources;
            // Returns false when nothing is tracked or the disposable is not in the list. Only the
            // first equal entry is removed.
            if (list == null || !list.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean remove(Disposable disposable) {
        // delete only stops tracking. remove also disposes, but only a disposable that delete
        // actually removed.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
