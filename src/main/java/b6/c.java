package b6;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class c implements Disposable, io.reactivex.internal.disposables.DisposableContainer {

    /** The tracked disposables. */
    public List<Disposable> c;

    /** Flag indicating this container has been disposed. */
    public volatile boolean d;

    /**
     * Adds a disposable, or disposes it right away if this container is already disposed.
     */
    @Override
    public boolean add(Disposable disposable) {
        f2.a_2.a("");
        if (!d) {
            synchronized (this) {
                if (!d) {
                    List<Disposable> dList = c;
                    if (dList == null) {
                        dList = new LinkedList<>();
                        c = dList;
                    }
                    dList.add(disposable);
                    return true;
                }
            }
        }
        disposable.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (d) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (d) {
                return;
            }
            d = true;
            set = c;
            c = null;
        }

        if (set == null) {
            return;
        }

        List<Throwable> errors = null;

        for (Disposable disposable : set) {
            try {
                disposable.dispose();
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new io.reactivex.exceptions.CompositeException(errors);
        }
    }

    @Override
    public boolean delete(Disposable disposable) {
        if (disposable == null) {
            throw new NullPointerException(f2.a_2.a(""));
        }
        if (d) {
            return false;
        }
        synchronized (this) {
            if (d) {
                return false;
            }

            List<Disposable> list = c;
            if (list == null || !list.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean remove(Disposable disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisposed() {
        return d;
    }
}
