/*
 * Null goes in and comes out as null, since nothing is inspected.
 */
package app.strings;

/** Hidden-string lookup: returns its argument. */
public final class LocalStrings {

    public static String GetLocalString(String s) {
        return s;
    }
}
