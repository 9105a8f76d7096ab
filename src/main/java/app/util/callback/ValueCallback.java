/*
 * Consumer whose accept throws no checked exceptions, so callers need no try block.
 */
package app.util.callback;

@FunctionalInterface
public interface ValueCallback<T> extends io.reactivex.functions.Consumer<T> {
    void accept(T value);
}
