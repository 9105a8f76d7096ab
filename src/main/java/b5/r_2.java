package b5;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class r_2 implements TypeAdapterFactory {

    public final Class c;
    public final TypeAdapter d;

    public r_2(final Class rawType, final TypeAdapter typeAdapter) {
        this.c = rawType;
        this.d = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        return type.getRawType() == c ? (TypeAdapter<T>) d : null;
    }

    @Override
    public String toString() {
        return f2.a_2.a("") + c.getName() + f2.a_2.a("")
            + d + f2.a_2.a("");
    }
}
