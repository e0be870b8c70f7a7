/*
 * Callback interface reporting a login outcome as an integer code and a message.
 */
package app.callback;

public interface LoginCallback {
    void onResult(int code, String message);
}
