/*
 * One static Listener slot shared across the process; the interface declares no methods.
 */
package app.live;

// The live screen's hold on its host; the host listens through Listener.
public class LiveHolder {
    public static Listener listener;

    public interface Listener {
    }
}
