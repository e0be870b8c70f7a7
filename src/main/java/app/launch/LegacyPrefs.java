/*
 * Wraps the private preferences file left by the older engine build, exposing integer reads and a
 * full wipe.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import app.helper.UserAppHelper;

/**
 * 旧版本（游戏引擎 UserDefault）保存的偏好文件：首次运行时间、运行次数与登录数据
 */
public class LegacyPrefs {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private final SharedPreferences prefs;

    private LegacyPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LegacyPrefs getInstance(Context context) {
        // Each call builds a new wrapper, but the platform hands back the same cached
        // SharedPreferences for a given file name.
        return new LegacyPrefs(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void clear() {
        // Removes every key, with the write to disk done asynchronously by apply.
        getInstance(UserAppHelper.getApplication()).prefs.edit().clear().apply();
    }
}
