/*
 * A Gson factory that serves one adapter for a class and all of its subtypes. The adapter is
 * wrapped so that each read is checked against the type actually requested. Writes pass straight
 * through. A read fails with JsonSyntaxException when the adapter returns an object of an
 * unrelated type.
 */
package app.gson;

import app.strings.StringLookup;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class TypeHierarchyFactory implements TypeAdapterFactory {

    public final Class hierarchyType;
    public final TypeAdapter typeAdapter;

    public TypeHierarchyFactory(final Class hierarchyType, final TypeAdapter typeAdapter) {
        this.hierarchyType = hierarchyType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T2> TypeAdapter<T2> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T2> type) {
        final Class<? super T2> rawType = type.getRawType();

        // isAssignableFrom accepts the base class itself and every subclass or implementor. For
        // example, with hierarchyType Number, a request for Integer matches, but a request for
        // String returns null.
        if (!hierarchyType.isAssignableFrom(rawType))
            return null;
        else
            return new TypeAdapter<T2>() {

                @Override
                public T2 read(final com.google.gson.stream.JsonReader in) throws java.io.IOException {
                    final Object instance = typeAdapter.read(in);

                    // A null result passes through unchecked. For example, if Integer is requested
                    // and the shared adapter yields a Double, the read throws instead of returning
                    // an object the caller cannot cast.
                    if (instance != null && !rawType.isInstance(instance))
                        throw new com.google.gson.JsonSyntaxException(StringLookup.lookup("") + rawType.getName() + StringLookup.lookup("")
                            + instance.getClass().getName());
                    else
                        return (T2) instance;
                }

                @Override
                public void write(final com.google.gson.stream.JsonWriter out, final T2 instance) throws java.io.IOException {
                    typeAdapter.write(out, instance);
                }
            };
    }


    @Override
    public String toString() {
        return StringLookup.lookup("") + hierarchyType.getName()
            + StringLookup.lookup("") + typeAdapter + StringLookup.lookup("");
    }
}
