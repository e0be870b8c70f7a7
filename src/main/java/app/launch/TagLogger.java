/*
 * Static logging gate: each method prints through android.util.Log at its level only while the
 * public enabled flag is set. Null messages are printed as the text "null".
 */
package app.launch;

import android.content.Context;
import android.util.Log;

import app.helper.ChannelConfig;

/**
 * 日志工具：开启时（跟随 ChannelConfig.debugMode）通过 android.util.Log 输出
 */
public class TagLogger {
    private static final String TAG = "COM-TagLogger";

    /**
     * Read once at class load; init reads it again, and since the field is public any caller can
     * also assign it directly.
     */
    public static boolean enabled = ChannelConfig.debugMode;

    // 调试文件路径，为空时由调用方按应用名拼接默认路径
    public static String debugPath;

    public static void init(Context context) {
        // Refreshes the flag in case debugMode changed after this class was loaded.
        enabled = ChannelConfig.debugMode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        log(TAG, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        logError(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
