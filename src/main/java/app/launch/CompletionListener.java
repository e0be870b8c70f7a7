/*
 * Callback that receives one integer code when some operation completes.
 */
package app.launch;

public interface CompletionListener {
    void onComplete(int code);
}
