package b6;

import f6.g_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class c implements y5.b_2, y5.c {

    /** The tracked disposables. */
    public List<y5.b_2> c;

    /** Flag indicating this container has been disposed. */
    public volatile boolean d;

    /**
     * Adds a disposable, or disposes it right away if this container is already disposed.
     */
    @Override
    public boolean a(y5.b_2 disposable) {
        f2.a_2.a("");
        if (!d) {
            synchronized (this) {
                if (!d) {
                    List<y5.b_2> dList = c;
                    if (dList == null) {
                        dList = new LinkedList<>();
                        c = dList;
                    }
                    dList.add(disposable);
                    return true;
                }
            }
        }
        disposable.b();
        return false;
    }

    @Override
    public void b() {
        if (d) {
            return;
        }
        List<y5.b_2> set;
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

        for (y5.b_2 disposable : set) {
            try {
                disposable.b();
            } catch (Throwable ex) {
                e1.a_2.U(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw g6.a_2.b(errors.get(0));
            }
            throw new z5.a_2(errors);
        }
    }

    @Override
    public boolean c(y5.b_2 disposable) {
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

            List<y5.b_2> list = c;
            if (list == null || !list.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean d(y5.b_2 disposable) {
        if (c(disposable)) {
            ((g_2) disposable).b();
            return true;
        }
        return false;
    }

    @Override
    public boolean e() {
        return d;
    }
}
