/*
 * Generic single-method callback that delivers one result of type T.
 */
package app.launch;

public interface ResultCallback<T> {
    void onResult(T result);
}
