/*
 * Two constants, ONLINE and LOCAL. No behaviour is attached to them here.
 */
package org.bitspark.android.play;

public enum PathType { ONLINE, LOCAL }
