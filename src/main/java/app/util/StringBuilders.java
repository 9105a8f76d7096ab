/*
 * Makes a new StringBuilder that already holds the given string.
 */
package app.util;

/** The app's string-builder helper. */
public final class StringBuilders {

    public static StringBuilder startWith(String s) {
        StringBuilder builder = new StringBuilder();
        builder.append(s);
        return builder;
    }
}
