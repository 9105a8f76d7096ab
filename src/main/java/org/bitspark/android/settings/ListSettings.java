/*
 * One process-wide static int, starting at 0, shared by every reader and writer.
 */
package org.bitspark.android.settings;

public class ListSettings {
    public static int appListMode = 0;
}
