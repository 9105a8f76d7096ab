package b5;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class u implements TypeAdapterFactory {

    public final Class c;
    public final TypeAdapter d;

    public u(final Class hierarchyType, final TypeAdapter typeAdapter) {
        this.c = hierarchyType;
        this.d = typeAdapter;
    }

    @Override
    public <T2> TypeAdapter<T2> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T2> type) {
        final Class<? super T2> rawType = type.getRawType();

        if (!c.isAssignableFrom(rawType))
            return null;
        else
            return new TypeAdapter<T2>() {

                @Override
                public T2 read(final com.google.gson.stream.JsonReader in) throws java.io.IOException {
                    final Object instance = u.this.d.read(in);

                    if (instance != null && !rawType.isInstance(instance))
                        throw new com.google.gson.JsonSyntaxException(f2.a_2.a("") + rawType.getName() + f2.a_2.a("")
                            + instance.getClass().getName());
                    else
                        return (T2) instance;
                }

                @Override
                public void write(final com.google.gson.stream.JsonWriter out, final T2 instance) throws java.io.IOException {
                    u.this.d.write(out, instance);
                }
            };
    }


    @Override
    public String toString() {
        return f2.a_2.a("") + c.getName()
            + f2.a_2.a("") + d + f2.a_2.a("");
    }
}
