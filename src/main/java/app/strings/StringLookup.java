/*
 * Four static helpers with the same identity body, so choosing get, lookup, resolve or decode at a
 * call site changes nothing.
 */
package app.strings;

/** Hidden-string lookup: the text is already in place, so each method returns its argument. */
public final class StringLookup {

    public static String get(String s) {
        return s;
    }

    public static String lookup(String s) {
        return s;
    }

    public static String resolve(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
