/*
 * Receives either an app key with a device token, or the reason for a failure.
 */
package ignite.callback;

public interface CredentialsCallback {

    void onCredentialsRequestSuccess(String appKey, String deviceToken);

    void onCredentialsRequestFailed(String reason);
}
