/*
 * A callback with one method that receives the new state object each time it changes.
 */
package app.channel;

/** Receives the player's state numbers (see Spark.postPlaybackState). */
public interface StateObserver {
    void onChanged(Object state);
}
