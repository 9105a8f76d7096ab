/*
 * Builds a Locale from the code and asks it for its language name, so the text comes out in the
 * device's current default language.
 */
package org.bitspark.android.types;

import java.util.Locale;

// Display names of track language codes ("en" -> "English"); null when unknown.
public class TrackNames {
    public static String get(String code) {
        if (code == null || code.isEmpty()) return null;
        String name = new Locale(code).getDisplayLanguage();
        // Locale echoes an unknown code back, so new Locale("xx") names itself "xx". It may also
        // give an empty name. Both count as unknown, and case is ignored in the comparison.
        return name.isEmpty() || name.equalsIgnoreCase(code) ? null : name;
    }
}
