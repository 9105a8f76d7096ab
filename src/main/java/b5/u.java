package b5;

import y4.y_2;
import y4.z_2;

public class u implements z_2 {

    public final Class c;
    public final y_2 d;

    public u(final Class hierarchyType, final y_2 typeAdapter) {
        this.c = hierarchyType;
        this.d = typeAdapter;
    }

    @Override
    public <T2> y_2<T2> a(final y4.h_2 gson, final f5.a_2<T2> type) {
        final Class<? super T2> rawType = type.a;

        if (!c.isAssignableFrom(rawType))
            return null;
        else
            return new y_2<T2>() {

                @Override
                public T2 a(final g5.a_2 in) {
                    final Object instance = u.this.d.a(in);

                    if (instance != null && !rawType.isInstance(instance))
                        throw new y4.n_2(f2.a_2.a("") + rawType.getName() + f2.a_2.a("")
                            + instance.getClass().getName());
                    else
                        return (T2) instance;
                }

                @Override
                public void b(final g5.c out, final T2 instance) {
                    u.this.d.b(out, instance);
                }
            };
    }


    @Override
    public String toString() {
        return f2.a_2.a("") + c.getName()
            + f2.a_2.a("") + d + f2.a_2.a("");
    }
}
