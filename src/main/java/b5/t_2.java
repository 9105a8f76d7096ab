package b5;

import y4.y_2;
import y4.z_2;

public class t_2 implements z_2 {

    public final Class c;
    public final Class d;
    public final y_2 e;

    public t_2(final Class firstType, final Class secondType, final y_2 typeAdapter) {
        this.c = firstType;
        this.d = secondType;
        this.e = typeAdapter;
    }

    @Override
    public <T> y_2<T> a(final y4.h_2 gson, final f5.a_2<T> type) {
        final Class rawType = type.a;
        return (rawType == c || rawType == d) ? (y_2<T>) e : null;
    }

    @Override
    public String toString() {
        return f2.a_2.a("") + c.getName() + f2.a_2.a("") + d.getName() + f2.a_2.a("")
            + e + f2.a_2.a("");
    }
}
