/*
 * Lazy singleton that writes errors, warnings, events and performance records to the system log.
 * Errors and reports append the accumulated key-value map. saveFlag and setSpecialTag fill that
 * map, and a later entry under the same name overwrites the earlier one.
 */
package app.launch;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 错误上报：错误与事件写入日志，带上已保存的标记与特殊标签
 */
public class ErrorReporter {
    private static final String TAG = "COM-ErrorReporter";
    private static volatile ErrorReporter instance;
    /**
     * Its toString form is what follows each error and report message.
     */
    private final Map<String, Object> userData = new ConcurrentHashMap<>();

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    public void logError(String message) {
        Log.e(TAG, message + " " + userData);
    }

    public void report(Context context, String message, boolean isError) {
        // The package name prefixes the message, and isError selects ERROR over WARN.
        Log.println(isError ? Log.ERROR : Log.WARN, TAG, context.getPackageName() + ": " + message + " " + userData);
    }

    public void saveFlag(Context context, String name, boolean value) {
        // A null name throws, because ConcurrentHashMap rejects null keys.
        userData.put(name, value);
    }

    public void setSpecialTag(Context context, String tag) {
        // A null tag throws for the same reason, and a new tag replaces the previous one.
        userData.put("special_tag", tag);
    }

    public void logEvent(Context context, String label) {
        Log.i(TAG, "event: " + label);
    }

    public static void trackPerformance(String name, Map<String, Object> params) {
        Log.i(TAG, "performance: " + name + (params == null ? "" : " " + params));
    }
}
