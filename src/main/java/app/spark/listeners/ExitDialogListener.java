/*
 * Dialog button handler that shows the Spark menu, calls exit(true) on Spark and then dismisses
 * the dialog, whichever button was pressed.
 */
package app.spark.listeners;

import android.content.DialogInterface;

import org.bitspark.android.Spark;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final Spark spark;

    public ExitDialogListener(Spark spark) {
        this.spark = spark;
    }

    @Override
    public void onClick(final DialogInterface v, final int which) {
        spark.showMenu();
        spark.exit(true);
        v.dismiss();
    }
}
