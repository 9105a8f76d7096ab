package android.support.v4.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The app's string-builder and inflater helpers. */
public final class a_2 {

    public static View f(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static String i(String prefix, StringBuilder builder, int value) {
        builder.append(prefix);
        builder.append(value);
        return builder.toString();
    }

    public static void u(String prefix, StringBuilder builder, int value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }

    public static void w(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
    }

    public static void z(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
    }
}
