/*
 * A Gson factory that hands its one adapter only to the exact class it was built for. Subclasses,
 * interfaces and any other type get null, so Gson moves on to the next factory.
 */
package app.gson;

import app.strings.StringLookup;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class SingleTypeFactory implements TypeAdapterFactory {

    public final Class rawType;
    public final TypeAdapter typeAdapter;

    public SingleTypeFactory(final Class rawType, final TypeAdapter typeAdapter) {
        this.rawType = rawType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        // Raw classes are compared with ==, so generic parameters are ignored: List<String> and
        // List<Integer> both match List.class.
        return type.getRawType() == rawType ? (TypeAdapter<T>) typeAdapter : null;
    }

    @Override
    public String toString() {
        return StringLookup.lookup("") + rawType.getName() + StringLookup.lookup("")
            + typeAdapter + StringLookup.lookup("");
    }
}
