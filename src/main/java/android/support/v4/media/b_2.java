package android.support.v4.media;

/** The app's string-builder helper. */
public final class b_2 {

    public static StringBuilder b(String s) {
        StringBuilder builder = new StringBuilder();
        builder.append(s);
        return builder;
    }
}
