/*
 * decode is an identity function: every string, null included, comes back unchanged.
 */
package strings;

/** Hidden-string lookup: returns its argument. */
public final class StringDecoder {

    public static String decode(String s) {
        return s;
    }
}
