/*
 * Holds one eagerly created instance that answers whether sensitive-word checking is on, using the
 * online parameter cache behind PerformanceTracker.
 */
package app.config;

import android.content.Context;

import com.common.common.PerformanceTracker;

import app.launch.ValueConverter;

/**
 * 三方敏感词检测开关：在线参数 enable_sensitive_word，默认开启
 */
public class SwitchManager {
    private static final SwitchManager instance = new SwitchManager();

    public static SwitchManager getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        // Only the value 1 enables the check, so 0 or 2 turns it off; 1 is also the default passed
        // to the converter.
        return ValueConverter.intOrDefault(PerformanceTracker.getOnlineConfigParams(context, "enable_sensitive_word"), 1) == 1;
    }
}
