/*
 * Static helpers. putAndDecode stores intValue under key in the given raw map, then returns
 * StringLookup.decode applied to fallback, independent of the map. toStringIfNonNull calls
 * toString only when the value is non-null.
 */
package app.spark.listeners;

import java.util.HashMap;

import app.strings.StringLookup;

public final class StringMapUtils {

    /** Stores the value under the key and returns the decoded string. */
    public static String putAndDecode(
            final int intValue,
            final HashMap cacheMapInt,
            final String key,
            final String fallback) {
        cacheMapInt.put(key, intValue);
        return StringLookup.decode(fallback);
    }

    public static void toStringIfNonNull(final Object value) {
        if (value != null) {
            value.toString();
        }
    }
}
