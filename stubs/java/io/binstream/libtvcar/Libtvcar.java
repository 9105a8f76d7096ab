// Stand-in for libtvcar (io.binstream.libtvcar, a native service not served by any registry and not rebuilt): run() only records that it was started.
package io.binstream.libtvcar;

public class Libtvcar {
    public static volatile boolean started;

    public static void run() {
        started = true;
    }
}
