/*
 * Reports the stages of an Ignite service connection, namely binding, token authentication and
 * their failures with reasons, plus an ODT-unsupported notice.
 */
package ignite.callback;

import android.content.ComponentName;
import android.os.IBinder;

public interface IgniteServiceCallback {

    void onIgniteServiceConnected(ComponentName name, IBinder service);

    void onIgniteServiceAuthenticated(String serviceToken);

    void onIgniteServiceConnectionFailed(String reason);

    void onIgniteServiceAuthenticationFailed(String reason);

    void onOdtUnsupported();
}
