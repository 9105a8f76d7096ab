/*
 * A Gson TypeAdapterFactory that returns one given adapter for exactly two classes. For any other
 * type it returns null, which makes Gson try its next factory. The match compares the raw class by
 * identity, so other subclasses of baseType do not get the adapter.
 */
package app.gson;

import app.strings.StringLookup;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

public class BaseAndSubtypeFactory implements TypeAdapterFactory {

    public final Class baseType;
    public final Class subType;
    public final TypeAdapter typeAdapter;

    public BaseAndSubtypeFactory(final Class baseType, final Class subType, final TypeAdapter typeAdapter) {
        this.baseType = baseType;
        this.subType = subType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        final Class rawType = type.getRawType();
        // Only the raw class is compared, so generic arguments of the requested type are ignored.
        return (rawType == baseType || rawType == subType) ? (TypeAdapter<T>) typeAdapter : null;
    }

    @Override
    public String toString() {
        return StringLookup.lookup("") + baseType.getName() + StringLookup.lookup("") + subType.getName() + StringLookup.lookup("")
            + typeAdapter + StringLookup.lookup("");
    }
}
