/*
 * Two engine choices, DEFAULT and ALTERNATE. No behaviour is attached to them here.
 */
package org.bitspark.android.play;

public enum EngineType { DEFAULT, ALTERNATE }
