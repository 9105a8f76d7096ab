package app.util.callback;

@FunctionalInterface
public interface ValueCallback<T> {
    void accept(T value);
}
