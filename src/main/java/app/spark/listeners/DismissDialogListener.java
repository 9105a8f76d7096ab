/*
 * Dialog button handler that dismisses the dialog whichever button was pressed, and does nothing
 * else.
 */
package app.spark.listeners;

import android.content.DialogInterface;

import org.bitspark.android.Spark;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(Spark spark) {
    }

    @Override
    public void onClick(final DialogInterface v, final int which) {
        v.dismiss();
    }

}
