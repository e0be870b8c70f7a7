/*
 * Callback supplying a log sink, the context it belongs to, and whether logging is on.
 */
package callback;

import android.content.Context;

public interface LogCallback {
    void log(String tag, String msg);

    Context getContext();

    boolean isLogEnabled();
}
