package b5;

import y4.y_2;
import y4.z_2;

public class r_2 implements z_2 {

    public final Class c;
    public final y_2 d;

    public r_2(final Class rawType, final y_2 typeAdapter) {
        this.c = rawType;
        this.d = typeAdapter;
    }

    @Override
    public <T> y_2<T> a(final y4.h_2 gson, final f5.a_2<T> type) {
        return type.a == c ? (y_2<T>) d : null;
    }

    @Override
    public String toString() {
        return f2.a_2.a("") + c.getName() + f2.a_2.a("")
            + d + f2.a_2.a("");
    }
}
