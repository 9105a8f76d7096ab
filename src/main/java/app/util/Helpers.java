/*
 * Small static helpers for inflating layouts and for appending an int or string followed by a
 * suffix to a shared StringBuilder.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The app's string-builder and inflater helpers. */
public final class Helpers {

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // The parent only supplies the context; the layout's root and whether it is attached come
        // from root and attachToRoot.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static String concat(String prefix, StringBuilder builder, int value) {
        // The builder keeps everything appended so far. With "a" already in it, concat("b",
        // builder, 3) returns "ab3" and leaves the builder holding "ab3".
        builder.append(prefix);
        builder.append(value);
        return builder.toString();
    }

    public static void append(String prefix, StringBuilder builder, int value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    public static void append(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
    }

    public static void append(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
    }
}
