/*
 * Holds a Spark reference and implements LiveHolder.Listener, with no methods declared.
 */
package app.spark.listeners;

import org.bitspark.android.Spark;

import app.live.LiveHolder;

public class SparkHolderListener implements LiveHolder.Listener {
    public final Spark spark;

    public SparkHolderListener(Spark spark) {
        this.spark = spark;
    }

}
