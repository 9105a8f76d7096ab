package transitions;

/** Marks the app's transition helpers. */
public interface TransitionImpl {
}
