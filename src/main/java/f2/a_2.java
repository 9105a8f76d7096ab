package f2;

/** Hidden-string lookup: returns its argument. */
public final class a_2 {

    public static String a(String s) {
        return s;
    }
}
