/*
 * Holds the enum of decoder modes.
 */
package org.bitspark.android;

public class IPTVDef {
    public enum DecoderMode { a, b, c }
}
