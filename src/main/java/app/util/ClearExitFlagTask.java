/*
 * Runnable that clears AppUtils.exiting, ending the quit window.
 */
package app.util;

public class ClearExitFlagTask implements Runnable {
    @Override
    public void run() {
        AppUtils.exiting = false;
    }
}
