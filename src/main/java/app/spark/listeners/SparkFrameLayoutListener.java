/*
 * Holds a Spark reference and implements MyFrameLayout.Callback, declaring no methods of its own.
 */
package app.spark.listeners;

import org.bitspark.android.Spark;
import org.bitspark.android.view.MyFrameLayout;

public class SparkFrameLayoutListener implements MyFrameLayout.Callback {
    public final Spark spark;

    public SparkFrameLayoutListener(Spark spark) {
        this.spark = spark;
    }

}
