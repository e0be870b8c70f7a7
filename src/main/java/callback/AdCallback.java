/*
 * Callbacks for an ad flow: failure with index and message, skip with index, or success.
 */
package callback;

public interface AdCallback {
    void onFailed(int index, String errMsg);
    void onSkip(int index);
    void onSuccess(boolean videoSkipped);
}
