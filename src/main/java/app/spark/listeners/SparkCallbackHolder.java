/*
 * Holds a Spark reference and implements SourceAdapter.SourceSelectionListener, declaring no
 * methods of its own.
 */
package app.spark.listeners;

import org.bitspark.android.Spark;

import app.episode.SourceAdapter;

public class SparkCallbackHolder implements SourceAdapter.SourceSelectionListener {
    public final Spark spark;

    public SparkCallbackHolder(Spark spark) {
        this.spark = spark;
    }

}
