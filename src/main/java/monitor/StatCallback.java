/*
 * Receiver for TaskExecutor's debug log lines and its sampled thread-info maps.
 */
package monitor;

import java.util.HashMap;

public interface StatCallback {
    void onLog(String tag, String msg);

    void onThreadInfo(HashMap<String, Object> params);
}
