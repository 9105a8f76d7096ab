package b5;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class t_2 implements TypeAdapterFactory {

    public final Class c;
    public final Class d;
    public final TypeAdapter e;

    public t_2(final Class firstType, final Class secondType, final TypeAdapter typeAdapter) {
        this.c = firstType;
        this.d = secondType;
        this.e = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        final Class rawType = type.getRawType();
        return (rawType == c || rawType == d) ? (TypeAdapter<T>) e : null;
    }

    @Override
    public String toString() {
        return f2.a_2.a("") + c.getName() + f2.a_2.a("") + d.getName() + f2.a_2.a("")
            + e + f2.a_2.a("");
    }
}
