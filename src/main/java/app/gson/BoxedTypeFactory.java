/*
 * A Gson TypeAdapterFactory that returns one given adapter for both forms of a type, such as a
 * primitive class and its wrapper class. For any other type it returns null, so Gson asks its next
 * factory. Classes are matched by identity on the raw type only.
 */
package app.gson;

import app.strings.StringLookup;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class BoxedTypeFactory implements TypeAdapterFactory {

    public final Class unboxedType;
    public final Class boxedType;
    public final TypeAdapter typeAdapter;

    public BoxedTypeFactory(final Class unboxedType, final Class boxedType, final TypeAdapter typeAdapter) {
        this.unboxedType = unboxedType;
        this.boxedType = boxedType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        final Class rawType = type.getRawType();
        // Both classes get the same adapter instance, so the adapter has to handle the boxed and
        // the unboxed form alike.
        return (rawType == unboxedType || rawType == boxedType ? (TypeAdapter<T>) typeAdapter : null);
    }

    @Override
    public String toString() {
        return StringLookup.lookup("") + boxedType.getName() + StringLookup.lookup("")
            + unboxedType.getName() + StringLookup.lookup("")
            + typeAdapter + StringLookup.lookup("");
    }
}
