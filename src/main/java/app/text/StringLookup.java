package app.text;

/** Hidden-string lookup: returns its argument. */
public final class StringLookup {

    public static String decode(String s) {
        return s;
    }
}
